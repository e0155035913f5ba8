// Stand-in for the maker's copy of Smack 3: registers providers with the served Smack 3.2.1 ProviderManager.
package com.videogo.smack.provider;

public final class ProviderManager {

    private static ProviderManager instance;

    private ProviderManager() {
    }

    public static synchronized ProviderManager getInstance() {
        if (instance == null) {
            instance = new ProviderManager();
        }
        return instance;
    }

    /** provider is an org.jivesoftware.smack.provider.IQProvider or an IQ class, as Smack takes it. */
    public void addIQProvider(String elementName, String namespace, Object provider) {
        org.jivesoftware.smack.provider.ProviderManager.getInstance().addIQProvider(elementName, namespace, provider);
    }
}
