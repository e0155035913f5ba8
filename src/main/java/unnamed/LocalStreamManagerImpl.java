/*
 * Connects each local channel's StreamConfig to device SDK calls and manages stream-type
 * selection. initStreamConfig must run first. It gives the channel a StreamConfig built with three
 * callbacks: an XML ability query, a compression-config read and a compression-config write. Each
 * callback logs in to the device, calls HCNetSDK and schedules a delayed logout. The callbacks
 * report success through flags on the channel, ability.abilityLoaded and compression.configLoaded.
 * loadStreamAbility and fetchStreamParams clear the matching flag, call into StreamConfig, then
 * test the flag again. Every public operation records a failure code in AppErrorManager before
 * returning false.
 */
package unnamed;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;
import com.elvoro.iVMS.base.ByteArrayUtil;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.NetStatusUtil;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.ChannelAbility;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.mobile.streamconfig.IGetCompressInfo;
import com.mobile.streamconfig.IGetVideoAbility;
import com.mobile.streamconfig.ISetCompressInfo;
import com.mobile.streamconfig.Resolution;
import com.mobile.streamconfig.StreamConfig;
import com.mobile.streamconfig.StreamPara;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Process-wide singleton, reached only through getInstance because the constructor is private.
 */
public final class LocalStreamManagerImpl implements LocalStreamManager {
    private static LocalStreamManager instance = null;

    private LocalStreamManagerImpl() {
    }

    /**
     * Creates the instance lazily on first call; the static synchronization on the class makes
     * concurrent first calls share one object.
     */
    public static synchronized LocalStreamManager getInstance() {
        synchronized (LocalStreamManagerImpl.class) {
            if (instance == null) {
                instance = new LocalStreamManagerImpl();
            }
            return instance;
        }
    }

    @Override
    public final void initStreamConfig(final LocalDevice device, final LocalChannel channel) {
        // Does nothing if either argument is null or the channel already has a StreamConfig.
        // Otherwise sortIndex is incremented, and the StreamConfig is created only on the call
        // that brings it to 1. For example, sortIndex 0 becomes 1 and the config is created, while
        // sortIndex 1 becomes 2 and nothing is created, though the counter still advances.
        if (device != null && channel != null && channel.streamConfig == null) {
            channel.sortIndex = 1 + channel.sortIndex;
            if (1 == channel.sortIndex) {
                CustomLog.printLog("CustomLog", "CustomLog 创建StreamConfig");
                // The three callbacks capture this device and channel, so every later StreamConfig
                // request for this channel logs in to and queries this device.
                channel.streamConfig = StreamConfig.createStreamConfigInstance(channel.channelNumber, new IGetVideoAbility() {
                    @Override
                    public final String GetVideoAbilityImpl(int channelId) {
                        // Returns the ability XML, or null when login or the query fails; on
                        // success it also sets channel.ability.abilityLoaded.
                        return fetchXmlAbility(device, channel);
                    }
                }, new IGetCompressInfo() {
                    @Override
                    public final int GetCompressInfoImpl(int channelNumber, NET_DVR_COMPRESSIONCFG_V30 pCompressionCfg) {
                        // Returns 0 on success, otherwise a nonzero error code. When login fails
                        // with no recorded error, -1 is returned so a failure is never reported as
                        // 0.
                        int NET_DVR_GetLastError;
                        if (!LocalDeviceBusinessImpl.getInstance().loginDevice(device)) {
                            NET_DVR_GetLastError = AppErrorManager.getInstance().getLastError();
                            if (NET_DVR_GetLastError == 0) {
                                return -1;
                            }
                            return NET_DVR_GetLastError;
                        } else if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(device.userId, 1040, channel.channelNumber, pCompressionCfg)) {
                            LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(device);
                            NET_DVR_GetLastError = HCNetSDK.getInstance().NET_DVR_GetLastError();
                            return NET_DVR_GetLastError;
                        } else {
                            LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(device);
                            // This flag is the success signal that fetchStreamParams checks after
                            // calling getStreamParameter.
                            channel.compression.configLoaded = true;
                            NET_DVR_GetLastError = 0;
                            return NET_DVR_GetLastError;
                        }
                    }
                }, new ISetCompressInfo() {
                    @Override
                    public final int SetCompressInfoImpl(int channelNumber, NET_DVR_COMPRESSIONCFG_V30 pCompressionCfg) {
                        int NET_DVR_GetLastError;
                        if (!LocalDeviceBusinessImpl.getInstance().loginDevice(device)) {
                            NET_DVR_GetLastError = AppErrorManager.getInstance().getLastError();
                            if (NET_DVR_GetLastError == 0) {
                                return -1;
                            }
                            return NET_DVR_GetLastError;
                        } else if (!HCNetSDK.getInstance().NET_DVR_SetDVRConfig(device.userId, 1041, channel.channelNumber, pCompressionCfg)) {
                            LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(device);
                            NET_DVR_GetLastError = HCNetSDK.getInstance().NET_DVR_GetLastError();
                            return NET_DVR_GetLastError;
                        } else {
                            LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(device);
                            NET_DVR_GetLastError = 0;
                            return NET_DVR_GetLastError;
                        }
                    }
                });
            }
        }
    }

    @Override
    public final boolean loadStreamAbility(LocalDevice localDevice, LocalChannel localChannel) {
        // Checks run in this order: network first (5600), then null device, channel or
        // StreamConfig (5606).
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance().setLastError(5600);
            return false;
        } else if (localDevice == null || localChannel == null || localChannel.streamConfig == null) {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        } else {
            StreamConfig streamConfig = localChannel.streamConfig;
            ChannelAbility channelAbility = localChannel.ability;
            // abilityLoaded is set only by fetchXmlAbility. Clearing it here means the check below
            // passes only if the ability callback ran and succeeded during these StreamConfig
            // calls. The result of this first isSupportSubStream call is discarded.
            channelAbility.abilityLoaded = false;
            streamConfig.setNeedtoUpdateAbility();
            streamConfig.isSupportSubStream();
            if (!localChannel.ability.abilityLoaded) {
                // Copies StreamConfig's own last error, which may be a code returned by the
                // callbacks.
                AppErrorManager.getInstance().setLastError(streamConfig.getLastError());
                return false;
            }
            // Index 0 fills mainResolutions and index 1 fills subResolutions, each written under
            // its own lock so readers holding that lock see a whole array.
            Resolution[] supportedResolutions = streamConfig.getSupportedResolutions(0);
            synchronized (channelAbility.mainLock) {
                channelAbility.mainResolutions = supportedResolutions;
            }
            Resolution[] supportedResolutions2 = streamConfig.getSupportedResolutions(1);
            synchronized (channelAbility.subLock) {
                channelAbility.subResolutions = supportedResolutions2;
            }
            channelAbility.subStreamSupported = streamConfig.isSupportSubStream();
            return true;
        }
    }

    @Override
    public final boolean setStreamType(BaseChannel baseChannel, int i) {
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance().setLastError(5600);
            return false;
        } else if (baseChannel == null) {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        } else if (baseChannel.getQuality() == i) {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        } else if ((baseChannel instanceof LocalChannel) && !((LocalChannel) baseChannel).ability.subStreamSupported && 1 == i) {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        } else {
            // On success both quality and streamType change. Any channel that is not an
            // EZVIZChannel is cast to LocalChannel and persisted through LocalDeviceManager3.
            baseChannel.setQuality(i);
            baseChannel.streamType = i;
            if (!(baseChannel instanceof EZVIZChannel)) {
                LocalDeviceManager3.getInstance().updateChannel((LocalChannel) baseChannel);
            }
            return true;
        }
    }

    @Override
    public final boolean setStreamTypeQuietly(BaseChannel baseChannel, int i) {
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance().setLastError(5600);
            return false;
        } else if (baseChannel == null) {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        } else if (!(baseChannel instanceof LocalChannel) || ((LocalChannel) baseChannel).ability.subStreamSupported || 1 != i) {
            baseChannel.setQuality(i);
            return true;
        } else {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        }
    }

    @Override
    public final boolean applyStreamParams(LocalChannel localChannel) {
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance().setLastError(5600);
            return false;
        } else if (localChannel == null || localChannel.streamConfig == null) {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        } else if (!localChannel.ability.abilityLoaded) {
            AppErrorManager.getInstance().setLastError(5607);
            return false;
        } else if (localChannel.streamConfig.setStreamParameter(localChannel.compression.parameter)) {
            return true;
        } else {
            AppErrorManager.getInstance().setLastError(localChannel.streamConfig.getLastError());
            return false;
        }
    }

    @Override
    public final boolean fetchStreamParams(LocalChannel localChannel) {
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance().setLastError(5600);
            return false;
        } else if (localChannel == null || localChannel.streamConfig == null) {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        } else if (!localChannel.ability.abilityLoaded) {
            AppErrorManager.getInstance().setLastError(5607);
            return false;
        } else {
            // Cleared so that success below means the read callback ran and succeeded during
            // getStreamParameter. A non-null result alone is not enough.
            localChannel.compression.configLoaded = false;
            CustomLog.printLog("CustomLog", "CustomLog streamConfig 1 : " + localChannel.compression.configLoaded);
            StreamPara streamParameter = localChannel.streamConfig.getStreamParameter();
            CustomLog.printLog("CustomLog", "CustomLog streamConfig 3 : " + localChannel.compression.configLoaded);
            if (!localChannel.compression.configLoaded || streamParameter == null) {
                AppErrorManager.getInstance().setLastError(localChannel.streamConfig.getLastError());
                return false;
            }
            localChannel.compression.applyParameter(streamParameter, localChannel.ability);
            return true;
        }
    }

    @Override
    public final void disableSubStream(LocalChannel localChannel) {
        if (localChannel != null && localChannel.streamConfig != null && localChannel.ability.abilityLoaded) {
            localChannel.streamConfig.setNotSupportSubStream();
            localChannel.ability.subStreamSupported = false;
        }
    }

    /**
     * Logs in, sends the XML ability query for the channel and returns the reply as a string, or
     * null on any failure. A failed login returns null with no logout. Every exit after a
     * successful login schedules logoutAfterDelay.
     */
    private static String fetchXmlAbility(LocalDevice localDevice, LocalChannel localChannel) {
        if (!LocalDeviceBusinessImpl.getInstance().loginDevice(localDevice)) {
            return null;
        }
        byte[] buildXmlQuery;
        try {
            String buildXmlQuery2 = buildXmlQuery(localChannel.channelNumber);
            if (buildXmlQuery2 == null) {
                LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(localDevice);
                return null;
            }
            buildXmlQuery = buildXmlQuery2.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(localDevice);
            return null;
        }
        // The reply buffer starts at 64 KiB (65536 bytes). The retry below doubles it to 131072.
        byte[] bArr = new byte[65536];
        INT_PTR int_ptr = new INT_PTR();
        if (!HCNetSDK.getInstance().NET_DVR_GetXMLAbility(localDevice.userId, 8, buildXmlQuery, buildXmlQuery.length, bArr, 65536, int_ptr)) {
            if (1001 != HCNetSDK.getInstance().NET_DVR_GetLastError()) {
                LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(localDevice);
                return null;
            }
            // Error 1001: retry once with a larger buffer
            bArr = new byte[131072];
            INT_PTR int_ptr2 = new INT_PTR();
            if (!HCNetSDK.getInstance().NET_DVR_GetXMLAbility(localDevice.userId, 8, buildXmlQuery, buildXmlQuery.length, bArr, 131072, int_ptr2)) {
                LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(localDevice);
                return null;
            }
        }
        // Only a successful query sets abilityLoaded, and loadStreamAbility relies on this flag.
        localChannel.ability.abilityLoaded = true;
        LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(localDevice);
        // The buffer is larger than the reply, so trailing zero bytes are trimmed before the text
        // is built.
        return new String(ByteArrayUtil.trimTrailingZeros(bArr));
    }

    /**
     * Builds the ability request body, returning null on any DOM or transform error. For channel 3
     * the result is
     * <AudioVideoCompressInfo><VideoChannelNumber>3</VideoChannelNumber></AudioVideoCompressInfo>,
     * with the XML declaration omitted.
     */
    private static String buildXmlQuery(int i) {
        try {
            Document newDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element createElement = newDocument.createElement("AudioVideoCompressInfo");
            Element createElement2 = newDocument.createElement("VideoChannelNumber");
            createElement2.setTextContent(String.valueOf(i));
            createElement.appendChild(createElement2);
            newDocument.appendChild(createElement);
            Transformer newTransformer = TransformerFactory.newInstance().newTransformer();
            newTransformer.setOutputProperty("encoding", "UTF-8");
            newTransformer.setOutputProperty("omit-xml-declaration", "yes");
            StringWriter stringWriter = new StringWriter();
            newTransformer.transform(new DOMSource(newDocument), new StreamResult(stringWriter));
            return stringWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final int getFluentStreamType(BaseChannel baseChannel) {
        return baseChannel instanceof EZVIZChannel ? 2 : 1;
    }

    @Override
    public final int getDefaultStreamType(BaseChannel baseChannel) {
        return baseChannel instanceof EZVIZChannel ? 1 : 0;
    }
}
