/*
 * Manages transcoded playback settings for local devices through one shared PlaybackChannelPolicy
 * instance. loadConvertAbility works in two passes. While the device ability is uninitialized, it
 * logs in, asks the device for a record ability XML through HCNetSDK, parses it into resolutions
 * and stores them. On a later call it matches the channel's stream parameters against those
 * resolutions, fills the device's compressConverter and enables it. isChannelSupported returns
 * true only when the network is up, both arguments are non-null and both of those flags are set.
 * applyCompressQuality writes chosen indices into the channel's primary parameters, which
 * LocalPlaybackTask reads when building its play param.
 */
package unnamed;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.elvoro.iVMS.base.ByteArrayUtil;
import com.elvoro.iVMS.base.NetStatusUtil;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.LocalDeviceAbility;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackConvertDeviceCompress;
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackShowChannelCompress;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertBitrate;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertResolution;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertStreamPara;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 转码管理器
 */
public final class ConvertManager implements PlaybackChannelPolicy {
    /**
     * Created lazily by getInstance; the synchronized accessor keeps two concurrent first calls
     * from each building an instance.
     */
    private static PlaybackChannelPolicy instance = null;

    public static synchronized PlaybackChannelPolicy getInstance() {
        if (null == instance) {
            instance = new ConvertManager();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private ConvertManager() {
    }

    /**
     * 是否支持转码回放， 需要在ability的前提下进行
     *
     * @return true支持， false不支持
     */
    @Override
    public boolean isChannelSupported(LocalDevice localDevice, LocalChannel localChannel) {
        // Checks stop at the first failure: no network records 5600, a null channel or device
        // records 5606, and an uninitialized ability or a disabled converter records 5607.
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance().setLastError(5600);
            return false;
        } else if (null == localChannel || null == localDevice) {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        }

        if (!localDevice.ability.initialized) {
            AppErrorManager.getInstance().setLastError(5607);
            return false;
        }

        // Within this class, enabled is set only by the second branch of loadConvertAbility, so a
        // device whose ability was just loaded is still reported unsupported until
        // loadConvertAbility runs again.
        if (!localDevice.compressConverter.enabled) {
            AppErrorManager.getInstance().setLastError(5607);
            return false;
        }

        return true;
    }

    /**
     * 是否可以转码播放
     *
     * @param localDevice  设备实体
     * @param localChannel 通道实体
     * @return true 能转码播放 false不能转码播放
     */
    @Override
    public boolean loadConvertAbility(LocalDevice localDevice, LocalChannel localChannel) {
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance().setLastError(5600);
            return false;
        }

        // Callers must pass a non-null device and channel; unlike isChannelSupported, there is no
        // null check here.
        LocalDeviceAbility ability = localDevice.ability;
        if (!ability.initialized) {
            // First pass: the fetched XML goes straight to the parser, and on success this branch
            // returns true without touching compressConverter or the channel.
            String abilityXml = fetchAbilityXml(localDevice);

            ConvertResolution[] info = PlaybackConvertAbilityParser.getInstance().parseAbility(abilityXml);
            if (null == info) {
                ability.initialized = false;

                AppErrorManager.getInstance().setLastError(5607);
                return false;
            }
            ability.initialized = true;
            // The parsed array is assigned while holding ability.lock.
            synchronized (ability.lock) {
                ability.resolutions = info;
            }
        } else {
            // Second pass: this work runs only when resolutions were stored; with none, the method
            // still returns true and changes nothing.
            ConvertResolution[] supportInfo = localDevice.ability.getResolutions();
            if (null != supportInfo) {
                PlaybackConvertDeviceCompress compress = localDevice.compressConverter;

                //如果主转码参数为空， 则用离线转码参数填充， 替代用法
                ConvertStreamPara primaryConvertParam = localChannel.primaryConvertPara;
                // Only the secondary parameters are filled, from the first resolution, its first
                // frame rate and its first bitrate, so each of those arrays needs at least one
                // element; a primary set, when present, is still preferred just below.
                if (null == primaryConvertParam) {
                    localChannel.secondaryConvertPara = new ConvertStreamPara(supportInfo[0].index,
                            supportInfo[0].frameRates[0].code, supportInfo[0].bitrates[0].index);
                }

                LocalDeviceAbility deviceAbility = localDevice.ability;
                ConvertStreamPara convertStreamPara = localChannel.primaryConvertPara;
                if (null == convertStreamPara) {
                    convertStreamPara = localChannel.secondaryConvertPara;
                }

                // Each of the three lookups writes the matched value back into convertStreamPara,
                // so the chosen parameter object, primary or secondary, ends up holding values
                // found in the device's lists.
                int value = convertStreamPara.resolutionIndex;
                ConvertResolution[] resolutions = deviceAbility.getResolutions();
                // When no resolution matches and compress.resolution is still null, the first
                // listed resolution is used. The frame rate below is cleared first, then falls
                // back to the first listed rate when none matches.
                for (ConvertResolution resolution : resolutions) {
                    if (resolution.index == value) {
                        compress.resolution = resolution;
                        convertStreamPara.resolutionIndex = resolution.index;
                        break;
                    }
                }
                if (null == compress.resolution) {
                    compress.resolution = deviceAbility.getResolutions()[0];
                }
                value = convertStreamPara.frameRateIndex;
                compress.frameRate = null;
                for (FrameRateOption option : compress.resolution.frameRates) {
                    if (option.code == value) {
                        compress.frameRate = option;
                        convertStreamPara.frameRateIndex = option.code;
                        break;
                    }
                }
                if (null == compress.frameRate) {
                    compress.frameRate = compress.resolution.frameRates[0];
                }
                value = convertStreamPara.bitrateIndex;
                compress.bitrate = null;
                if (null != compress.resolution.bitrates) {
                    for (ConvertBitrate convertBitrate : compress.resolution.bitrates) {
                        if (convertBitrate.index == value) {
                            compress.bitrate = convertBitrate;
                            convertStreamPara.bitrateIndex = convertBitrate.index;
                            break;
                        }
                    }
                }
                if (null == compress.bitrate) {
                    // An unmatched bitrate index is kept as a custom entry: the sign bit is masked
                    // off and the rest divided by 1024, e.g. value 4096 gives 4 and caption "4K",
                    // and value 0x80000800 gives 2048 / 1024 = 2.
                    int bitrate = (value & 0x7FFFFFFF) / 1024;
                    String caption = bitrate + "K";
                    compress.bitrate = new ConvertBitrate(value, bitrate, caption);
                }

                // Setting enabled here is what lets isChannelSupported pass its last check.
                compress.enabled = true;
            }
        }
        return true;
    }

    /**
     * 应用转码参数
     *
     * @param localChannel 通道对象
     * @param compress     Null禁用回放转码，否则启用， 该参数记录转码参数
     * @return true应用成功, false应用失败
     */
    @Override
    public boolean applyCompressQuality(LocalChannel localChannel, PlaybackShowChannelCompress compress) {
        // A null channel fails. A null compress clears the primary parameters, so
        // LocalPlaybackTask no longer turns on transcoding. Otherwise the three indices are copied
        // into existing or new parameters. updateChannel runs in both cases.
        if (null == localChannel) {
            return false;
        }

        if (null == compress) {
            localChannel.primaryConvertPara = null;
        } else {
            if (null == localChannel.primaryConvertPara) {
                // A new parameter object is created only when none exists; otherwise the existing
                // one is updated in place, so every holder of that reference sees the new indices.
                localChannel.primaryConvertPara = new ConvertStreamPara();
            }
            localChannel.primaryConvertPara.resolutionIndex = compress.getResolutionIndex();
            localChannel.primaryConvertPara.frameRateIndex = compress.getFrameRateIndex();
            localChannel.primaryConvertPara.bitrateIndex = compress.getBitrateIndex();
        }

        LocalDeviceManager3.getInstance().updateChannel(localChannel);

        return true;
    }

    /**
     * 获取录像ability信息
     *
     * @param localDevice 本地设备
     * @return xml格式的能力集信息
     */
    private static String fetchAbilityXml(LocalDevice localDevice) {
        // A failed login returns null before anything needs undoing; the encoding and SDK failure
        // paths below each call logoutAfterDelay before returning.
        if (!LocalDeviceBusinessImpl.getInstance().loginDevice(localDevice)) {
            return null;
        }

        byte[] inBuffer;
        try {
            String inXml = buildRecordAbilityXml();
            if (null == inXml) {
                return null;
            }

            // getBytes with a charset name declares UnsupportedEncodingException, which is why
            // this sits inside the try.
            inBuffer = inXml.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(localDevice);
            return null;
        }

        // The response is read into a 64 KB buffer first.
        byte[] buffer = new byte[64 * 1024];

        INT_PTR size = new INT_PTR();
        if (!HCNetSDK.getInstance().NET_DVR_GetXMLAbility(localDevice.userId, 17, inBuffer, inBuffer.length, buffer, buffer.length, size)) {
            int errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            // Only error code 1001 triggers a single retry with a fresh 512 KB buffer and size
            // holder; any other error, or a second failure, logs out and returns null.
            if (1001 == errorCode) {
                buffer = new byte[512 * 1024];
                size = new INT_PTR();
                if (!HCNetSDK.getInstance().NET_DVR_GetXMLAbility(localDevice.userId, 17, inBuffer, inBuffer.length, buffer, buffer.length, size)) {
                    LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(localDevice);

                    return null;
                }
            } else {
                LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(localDevice);
                return null;
            }
        }

        LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(localDevice);
        // The whole buffer, not the reported size, is passed to ByteArrayUtil.trim, and the bytes
        // are decoded with the platform default charset because no charset is given.
        return new String(ByteArrayUtil.trim(buffer));
    }

    /**
     * Builds the ability request body: one empty RecordAbility element with version 2.0,
     * serialized without an XML declaration, e.g. <RecordAbility version="2.0"/>. Any parser or
     * transformer exception is printed and null is returned.
     */
    private static String buildRecordAbilityXml() {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root element
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("RecordAbility");
            rootElement.setAttribute("version", "2.0");
            doc.appendChild(rootElement);

            // serialize the document to a string
            TransformerFactory transFactory = TransformerFactory.newInstance();
            Transformer transformer = transFactory.newTransformer();
            transformer.setOutputProperty("encoding", "UTF-8");
            transformer.setOutputProperty("omit-xml-declaration", "yes");

            StringWriter stringWriter = new StringWriter();
            StreamResult streamResult = new StreamResult(stringWriter);
            DOMSource domSource = new DOMSource(doc);
            transformer.transform(domSource, streamResult);
            return stringWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
