/*
 * Checks how bindInputsToAreas files each input under the areas named in its areaIds. An input
 * that lists one area twice, or that is bound by two calls, still appears once in that area, and
 * an input with no area ids appears in no area.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.videogo.pyronix.bean.PyroAreaBean;
import com.videogo.pyronix.bean.PyroInputBean;
import com.videogo.pyronix.bean.PyronixInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeControlClientTest {

    @Test
    public void inputsLandInEveryAreaTheyNameAndOnlyOnce() {
        Gson gson = new Gson();
        PyronixInfo info = new PyronixInfo();
        info.areas = gson.fromJson("[{\"R\":1,\"N\":\"House\"},{\"R\":2,\"N\":\"Garage\"},{\"R\":3,\"N\":\"Shed\"}]",
                new TypeToken<ArrayList<PyroAreaBean>>() {}.getType());
        List<PyroInputBean> inputs = gson.fromJson("[{\"R\":1,\"A\":{\"areaIds\":[1]}},"
                + "{\"R\":2,\"A\":{\"areaIds\":[1,2,1]}},{\"R\":3,\"A\":{\"areaIds\":[]}}]",
                new TypeToken<List<PyroInputBean>>() {}.getType());
        // The binding runs twice to show that a second pass adds no copies to any area.
        HomeControlClient.bindInputsToAreas(info, inputs);
        HomeControlClient.bindInputsToAreas(info, inputs);
        // House (area 1) holds inputs 1 and 2, and input 2 lists area 1 twice but still counts
        // once.
        assertEquals(2, info.areas.get(0).inputs.size());
        assertEquals(1, info.areas.get(1).inputs.size());
        // The one input in Garage must carry index 2, the R value of the second input in the JSON.
        assertEquals(2, info.areas.get(1).inputs.get(0).index);
        assertEquals(0, info.areas.get(2).inputs.size());
    }
}
