/*
 * Fetches a device's XML capability description over its existing login and records from it
 * whether login timing is supported. readDeviceAbility rejects a null device with error 5606,
 * skips devices whose ability is already loaded, and otherwise requests the XML into a 64 KiB
 * buffer. An SDK failure stores the SDK's last error; a successful reply goes to parseAbilityXml.
 * The parser marks the ability loaded only when a SoftwareCapability element is present, so a
 * failed parse leaves it unloaded and a later call requests it again.
 */
package unnamed;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.elvoro.iVMS.base.ByteArrayUtil;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.LocalDeviceAbility;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 本地设备能力集分析器
 *
 */

public final class LocalDeviceAbilityLoader {
    /**
     * Created lazily by the synchronized getInstance; the loading methods are static and use no
     * instance state.
     */
    private static LocalDeviceAbilityLoader Instance = null;

    static synchronized LocalDeviceAbilityLoader getInstance() {
        if (Instance == null) {
            Instance = new LocalDeviceAbilityLoader();
        }
        return Instance;
    }

    private LocalDeviceAbilityLoader() {
    }

    /**
     * Loads at most once per device: a device already marked loaded returns true without a
     * request. Locking on the device keeps two callers from fetching at once. userId must
     * hold a live login.
     */
    static boolean readDeviceAbility(LocalDevice device) {
        // Starts true so an already-loaded device returns true without a request.
        boolean result = true;
        if (device == null) {
            AppErrorManager.getInstance().setLastError(5606);
            result = false;
        } else {
            synchronized (device) {
                if (!device.ability.loaded) {
                    // The buffer size and the length passed to the SDK are both 65536 and must
                    // stay equal.
                    byte[] bXML = new byte[65536];
                    INT_PTR dwRecvSize = new INT_PTR();
                    boolean success = HCNetSDK.getInstance().NET_DVR_GetXMLAbility(device.userId, 1, null, 0, bXML, 65536, dwRecvSize);
                    if (!success) {
                        AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
                        result = false;
                    } else {
                        result = parseAbilityXml(device, ByteArrayUtil.trimZeroBytes(bXML));
                    }
                }
            }
        }
        return result;
    }

    private static boolean parseAbilityXml(LocalDevice device, byte[] bXML) {
        // Decoded with the platform default charset.
        String xml = new String(bXML);
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // 禁止解析外部实体
        try {
            // If the factory rejects either feature, parsing continues with the factory defaults
            // rather than failing.
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // 解析器不支持这些特性时保持默认设置
        }
        DocumentBuilder dBuilder;
        try {
            dBuilder = dbFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            // Any builder, SAX or I/O failure returns false with loaded still unset.
            return false;
        }
        Document doc;
        try {
            doc = dBuilder.parse(new InputSource(new StringReader(xml)));
        } catch (SAXException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        doc.normalize();
        // Only the first SoftwareCapability element is read; with none, the result is false and
        // nothing on the device changes.
        NodeList list = doc.getElementsByTagName("SoftwareCapability");
        boolean result = false;
        if ((list != null) && (list.getLength() > 0)) {
            result = true;
            Element ele = (Element) list.item(0);
            LocalDeviceAbility ability = device.ability;
            // Set before the flag below is read, so a device whose XML has SoftwareCapability
            // counts as loaded even when isSupportLoginTiming is absent.
            ability.loaded = true; //能力集加载完毕
            NodeList nl = ele.getElementsByTagName("isSupportLoginTiming");
            if ((nl != null) && (nl.getLength() > 0)) {
                // Compares the first child's text case-insensitively: "TRUE" or "true" gives true,
                // any other text gives false.
                ability.supportLoginTiming = "true".equalsIgnoreCase(nl.item(0).getFirstChild().getNodeValue());

            } else {
                ability.supportLoginTiming = false;
            }
        }
        return result;
    }
}
