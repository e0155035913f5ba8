package unnamed;

/**
 * 回放相关接口抽象
 */
public interface PlaybackControl {
    /**
     * startPlayback and startPlaybackAsync take identical arguments.
     */
    boolean seekTo(int position, boolean hour, int minute, int second);

    /**
     * The argument order of setSpeed differs from seekTo.
     */
    boolean setSpeed(int position, int minute, int protocol);

    boolean startPlayback(LoginInfo2 loginInfo, SimpleRange simpleRange, String location, String loginIp, int loginPort);

    boolean startPlaybackAsync(LoginInfo2 loginInfo, SimpleRange simpleRange, String location, String loginIp, int loginPort);

    int getStatus();
}
