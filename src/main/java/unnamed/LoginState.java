/*
 * Keeps three public string values, all initially null, in one lazily created shared instance
 * returned by a synchronized getInstance.
 */
package unnamed;

public final class LoginState {
    private static LoginState instance = null;

    public static synchronized LoginState getInstance() {
        if (instance == null) {
            instance = new LoginState();
        }
        return instance;
    }

    public String firstValue = null;
    public String secondValue = null;
    public String thirdValue = null;
    private LoginState() {
    }
}
