package unnamed;

/**
 * 回放相关接口抽象
 */
public interface PlaybackControl {
    /**
     * casPtzControl and casPtzPreset take identical arguments.
     */
    boolean ptzControl(int position, boolean hour, int minute, int second);

    /**
     * The argument order of ptzPreset differs from ptzControl.
     */
    boolean ptzPreset(int position, int minute, int protocol);

    boolean casPtzControl(LoginInfo2 loginInfo, SimpleRange simpleRange, String location, String loginIp, int loginPort);

    boolean casPtzPreset(LoginInfo2 loginInfo, SimpleRange simpleRange, String location, String loginIp, int loginPort);

    int getLastError();
}
