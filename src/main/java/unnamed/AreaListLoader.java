/*
 * Parses the area.xml asset into a shared list of AreaItem objects and hands out one lazily
 * created loader. The constructor does all the work: it builds a DOM parser, walks every bean
 * element and copies its id, name and telephoneCode property values into a new item appended to
 * areaItems. Callers reach the list through getInstance, so the Context passed on the first call
 * decides which assets are read and later contexts are ignored.
 */
package unnamed;

import android.content.Context;

import com.videogo.restful.bean.resp.AreaItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The data loader of area list which was load from the assets/area.xml
 */
public class AreaListLoader {

    /**
     * Set by the first getInstance call and never reset afterwards.
     */
    private static AreaListLoader instance;

    private AreaListLoader(Context context) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();

            InputStream inputStream = context.getAssets().open("area.xml");
            Document docu;
            try {
                // The stream is closed in finally, so it is released even when parse throws.
                docu = db.parse(inputStream);
            } finally {
                inputStream.close();
            }
            Element root = docu.getDocumentElement();
            NodeList beans = root.getElementsByTagName("bean");
            for (int i = 0; i < beans.getLength(); i++) {
                AreaItem item = new AreaItem();
                Element bean = (Element) beans.item(i);
                // Each property sets at most one field: names other than id, name and
                // telephoneCode are skipped, and a later duplicate overwrites an earlier one. For
                // example, a property named id with value 5 leads to setId(5).
                NodeList properties = bean.getElementsByTagName("property");
                for (int j = 0; j < properties.getLength(); j++) {
                    Element prop = (Element) properties.item(j);
                    String name = prop.getAttribute("name");
                    if ("id".equals(name)) {
                        item.setId(Integer.valueOf(prop.getAttribute("value")));
                    }
                    if ("name".equals(name)) {
                        item.setName(prop.getAttribute("value"));
                    }
                    if ("telephoneCode".equals(name)) {
                        item.setTelephoneCode(prop.getAttribute("value"));
                    }
                }
                // Every bean adds one item, even when none of its properties matched.
                areaItems.add(item);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Once the loader exists it is returned without locking; otherwise the method locks on the
     * class and checks again before building the loader from context.
     */
    public static AreaListLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (AreaListLoader.class) {
                if (instance == null) {
                    instance = new AreaListLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Filled only by the constructor and handed out as the same mutable list to every caller of
     * the singleton.
     */
    public List<AreaItem> areaItems = new ArrayList<>();

}
