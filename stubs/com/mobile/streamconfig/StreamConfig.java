// Stand-in for the stream-config library (com.mobile.streamconfig.StreamConfig): reads a channel's resolutions, frame rates and bitrates from the ability XML its callback returns, and converts the device's compression config to and from StreamPara through its read and write callbacks.
package com.mobile.streamconfig;

import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_INFO_V30;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The ability XML lists, per channel entry, a MainChannel and a SubChannel block, each with
 * VideoResolutionEntry items (Index, Name, VideoFrameRate as a list of frame-rate codes,
 * VideoBitrate/Range as a list of Kbps values). A bitrate in the config with the top bit set is a
 * value in bits per second; the library works in Kbps.
 */
public class StreamConfig {

    private static final int ERR_NO_ABILITY = 23;
    private static final int ERR_PARAM = 17;
    private static final int CUSTOM_BITRATE = 0x80000000;

    private final int channel;
    private final IGetVideoAbility abilityReader;
    private final IGetCompressInfo configReader;
    private final ISetCompressInfo configWriter;
    private boolean abilityStale = true;
    private boolean subStreamDisabled;
    private Resolution[] mainResolutions;
    private Resolution[] subResolutions;
    private int lastError;

    private StreamConfig(int channel, IGetVideoAbility abilityReader,
                         IGetCompressInfo configReader, ISetCompressInfo configWriter) {
        this.channel = channel;
        this.abilityReader = abilityReader;
        this.configReader = configReader;
        this.configWriter = configWriter;
    }

    public static StreamConfig createStreamConfigInstance(int channel,
                                                          IGetVideoAbility abilityReader,
                                                          IGetCompressInfo configReader,
                                                          ISetCompressInfo configWriter) {
        return new StreamConfig(channel, abilityReader, configReader, configWriter);
    }

    public synchronized int getLastError() {
        return lastError;
    }

    /** The next question about the ability reads it from the device again. */
    public synchronized void setNeedtoUpdateAbility() {
        abilityStale = true;
    }

    public synchronized void setNotSupportSubStream() {
        subStreamDisabled = true;
    }

    public synchronized boolean isSupportSubStream() {
        if (!loadAbility()) {
            return false;
        }
        return !subStreamDisabled && subResolutions != null && subResolutions.length > 0;
    }

    /** streamType 0 main, 1 sub; null when the ability cannot be read. */
    public synchronized Resolution[] getSupportedResolutions(int streamType) {
        if (!loadAbility()) {
            return null;
        }
        if (streamType == 1) {
            return subStreamDisabled ? new Resolution[0] : subResolutions.clone();
        }
        return mainResolutions.clone();
    }

    private boolean loadAbility() {
        if (!abilityStale && mainResolutions != null) {
            return true;
        }
        String xml = abilityReader == null ? null : abilityReader.GetVideoAbilityImpl(channel);
        if (xml == null || !parseAbility(xml)) {
            lastError = ERR_NO_ABILITY;
            return false;
        }
        abilityStale = false;
        lastError = 0;
        return true;
    }

    private boolean parseAbility(String xml) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.trim().getBytes("UTF-8")));
            Element entry = channelEntry(doc.getDocumentElement());
            Element main = firstChild(entry, "MainChannel");
            if (main == null) {
                return false;
            }
            Element sub = firstChild(entry, "SubChannel");
            mainResolutions = resolutions(main);
            subResolutions = sub == null ? new Resolution[0] : resolutions(sub);
            return mainResolutions.length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** The ChannelEntry for this channel, or the root when the XML has no entries. */
    private Element channelEntry(Element root) {
        NodeList entries = root.getElementsByTagName("ChannelEntry");
        Element first = null;
        for (int i = 0; i < entries.getLength(); i++) {
            Element e = (Element) entries.item(i);
            if (first == null) {
                first = e;
            }
            String number = text(firstChild(e, "ChannelNumber"));
            if (number != null && number.trim().equals(String.valueOf(channel))) {
                return e;
            }
        }
        return first != null ? first : root;
    }

    private static Element firstChild(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    private static String text(Node node) {
        return node == null ? null : node.getTextContent();
    }

    private static Resolution[] resolutions(Element stream) {
        NodeList entries = stream.getElementsByTagName("VideoResolutionEntry");
        List<Resolution> result = new ArrayList<Resolution>();
        for (int i = 0; i < entries.getLength(); i++) {
            Element e = (Element) entries.item(i);
            String index = text(firstChild(e, "Index"));
            if (index == null) {
                continue;
            }
            int code = Integer.parseInt(index.trim());
            String name = text(firstChild(e, "Name"));
            Element bitrate = firstChild(e, "VideoBitrate");
            result.add(new Resolution(code, name == null ? String.valueOf(code) : name.trim(),
                    frameRates(text(firstChild(e, "VideoFrameRate"))),
                    bitrates(text(firstChild(bitrate, "Range")))));
        }
        return result.toArray(new Resolution[result.size()]);
    }

    private static int[] numbers(String list) {
        if (list == null || list.trim().length() == 0) {
            return new int[0];
        }
        String[] parts = list.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    private static FrameRate[] frameRates(String list) {
        int[] codes = numbers(list);
        FrameRate[] result = new FrameRate[codes.length];
        for (int i = 0; i < codes.length; i++) {
            result[i] = new FrameRate(codes[i], codes[i] == 0 ? "Full" : codes[i] + "fps");
        }
        return result;
    }

    private static Bitrate[] bitrates(String list) {
        int[] kbps = numbers(list);
        Bitrate[] result = new Bitrate[kbps.length];
        for (int i = 0; i < kbps.length; i++) {
            result[i] = new Bitrate(kbps[i], kbps[i] + "Kbps");
        }
        return result;
    }

    private static int toKbps(int dwVideoBitrate) {
        if ((dwVideoBitrate & CUSTOM_BITRATE) != 0) {
            return (dwVideoBitrate & ~CUSTOM_BITRATE) / 1024;
        }
        return dwVideoBitrate;
    }

    /** Reads the channel's config through the read callback; null with getLastError on failure. */
    public synchronized StreamPara getStreamParameter() {
        NET_DVR_COMPRESSIONCFG_V30 config = new NET_DVR_COMPRESSIONCFG_V30();
        int error = configReader == null ? ERR_PARAM : configReader.GetCompressInfoImpl(channel, config);
        if (error != 0) {
            lastError = error;
            return null;
        }
        StreamPara para = new StreamPara();
        put(para, 0, config.struMainStream);
        put(para, 1, config.struSubStream);
        lastError = 0;
        return para;
    }

    private static void put(StreamPara para, int stream, NET_DVR_COMPRESSION_INFO_V30 info) {
        if (info == null) {
            return;
        }
        para.setResolutionIndex(stream, info.byResolution & 0xFF);
        para.setFrameRateIndex(stream, info.dwVideoFrameRate);
        para.setBitrateIndex(stream, toKbps(info.dwVideoBitrate));
    }

    private Resolution find(int stream, int code) {
        Resolution[] list = stream == 1 ? subResolutions : mainResolutions;
        if (list == null) {
            return null;
        }
        for (Resolution r : list) {
            if (r.getIndex() == code) {
                return r;
            }
        }
        return null;
    }

    private static boolean lists(FrameRate[] rates, int code) {
        for (FrameRate f : rates) {
            if (f.getIndex() == code) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the parameters: the current config is read, the main (and, when supported, sub)
     * stream values that the ability lists are replaced and the config is written back.
     */
    public synchronized boolean setStreamParameter(StreamPara para) {
        if (para == null || !loadAbility()) {
            lastError = para == null ? ERR_PARAM : ERR_NO_ABILITY;
            return false;
        }
        int streams = !subStreamDisabled && subResolutions.length > 0 ? 2 : 1;
        for (int stream = 0; stream < streams; stream++) {
            Resolution r = find(stream, para.getResolutionIndex(stream));
            if (r == null || !lists(r.getFrameRates(), para.getFrameRateIndex(stream))
                    || para.getBitrateIndex(stream) <= 0) {
                lastError = ERR_PARAM;
                return false;
            }
        }
        NET_DVR_COMPRESSIONCFG_V30 config = new NET_DVR_COMPRESSIONCFG_V30();
        int error = configReader == null ? ERR_PARAM : configReader.GetCompressInfoImpl(channel, config);
        if (error != 0) {
            lastError = error;
            return false;
        }
        for (int stream = 0; stream < streams; stream++) {
            NET_DVR_COMPRESSION_INFO_V30 info = stream == 0 ? config.struMainStream : config.struSubStream;
            info.byResolution = (byte) para.getResolutionIndex(stream);
            info.dwVideoFrameRate = para.getFrameRateIndex(stream);
            info.dwVideoBitrate = CUSTOM_BITRATE | (para.getBitrateIndex(stream) * 1024);
        }
        error = configWriter == null ? ERR_PARAM : configWriter.SetCompressInfoImpl(channel, config);
        if (error != 0) {
            lastError = error;
            return false;
        }
        lastError = 0;
        return true;
    }
}
