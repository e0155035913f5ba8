package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.preference.AppPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The error table: device SDK, SADP, app and cloud codes turned into the text the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class AppErrorManagerTest {

    @Rule
    public final IvmsFixture.Reset reset = new IvmsFixture.Reset();

    @Test
    public void codesBecomeTheirMessages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final AppErrorManager errors = AppErrorManager.getInstance();
        assertEquals(context.getString(R.string.kNetDvrErrorPasswordError), errors.getErrorMessage(1));
        assertEquals(context.getString(R.string.kNetDvrErrorNetworkConnectFail), errors.getErrorMessage(7));
        assertEquals(context.getString(R.string.kErrorPlaybackNoRecording), errors.getErrorMessage(1001));
        assertEquals(context.getString(R.string.kErrorDeviceNameExist), errors.getErrorMessage(5100));
        assertEquals(context.getString(R.string.kPleaseCheckNetwork), errors.getErrorMessage(5600));
        assertEquals(context.getString(R.string.kErrorCode) + ": 424242", errors.getErrorMessage(424242));

        // "account not found" names the phone number or the e-mail address by the chosen server
        AppPreference.getInstance().setLastLanguageChinese(true);
        assertEquals(context.getString(R.string.kUserNameOrPhoneNumNotExist), errors.getErrorMessage(101013));
        AppPreference.getInstance().setLastLanguageChinese(false);
        assertEquals(context.getString(R.string.kUserNameOrEmailNotExist), errors.getErrorMessage(101013));

        // SADP codes move up by 2500, playback codes into 380000; each thread keeps its own code
        errors.setInternalError(21);
        assertEquals(2521, errors.getLastError());
        errors.setOffsetError(67);
        assertEquals(context.getString(R.string.kErrorPlaybackNoRecording), errors.getErrorMessage(errors.getLastError()));
        final int[] other = new int[1];
        Thread thread = new Thread(() -> other[0] = errors.getLastError());
        thread.start();
        thread.join();
        assertEquals(0, other[0]);
    }
}
