/*
 * Turns an XML description of playback transcoding ability into an array of ConvertResolution
 * objects. parseAbility runs a SAX parser with a new AbilityXmlHandler. startElement records the
 * open element in currentTag, and characters stores that element's text in the current resolution.
 * endElement copies the collected frame-rate and bitrate lists onto that resolution and adds it to
 * the result when its VideoResolutionEntry closes. Null input, a parse exception or no entries all
 * give null.
 */
package unnamed;

import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertBitrate;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertResolution;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 回放的转码能力解析器
 */
public final class PlaybackConvertAbilityParser {

	/**
	 * Created lazily by getInstance; it holds no per-call state, because each parseAbility call
	 * builds its own handler.
	 */
	private static PlaybackConvertAbilityParser mInstance = null;

	private PlaybackConvertAbilityParser() {

	}

	/**
	 * synchronized so two threads making the first call at once cannot create two instances.
	 */
	public static synchronized PlaybackConvertAbilityParser getInstance() {
		if (mInstance == null) {
			mInstance = new PlaybackConvertAbilityParser();
		}
		return mInstance;
	}

	/**
	 * @param configXml xml配置数据
	 * @return 从XML文件中解析到的回放转码能力信息
	 */
	public ConvertResolution[] parseAbility(String configXml) {

		// Null input returns null, the same result as a failed parse or a document with no
		// resolution entries.
		if (configXml == null) {
			return null;
		}

		AbilityXmlHandler handler = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes SAX fill localName, which every handler check compares
			// against; without it localName can be empty and no element would match.
			factory.setNamespaceAware(true);
			SAXParser paser = factory.newSAXParser();
			XMLReader reader = paser.getXMLReader();
			handler = new AbilityXmlHandler();
			reader.setContentHandler(handler);
			InputSource is = new InputSource(new StringReader(configXml));
			// Runtime errors thrown in the handler propagate out of parse and are caught below.
			// One example is a null currentResolution when frame-rate or bitrate elements appear
			// outside a VideoResolutionEntry.
			paser.parse(is, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Non-null only if PlayConvert opened the list and at least one VideoResolutionEntry
		// closed afterwards.
		return handler.getResolutions();
	}

	/**
	 * Returns -1 for any text Integer.valueOf rejects, including null and padded values: "12"
	 * gives 12, " 12" gives -1.
	 */
	private static int parseInt(String num) {
		int ret = -1;
		try {
			ret = Integer.valueOf(num);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Inner SAX handler holding the state of a single parse; parseAbility creates a new one per
	 * document.
	 */
	final class AbilityXmlHandler extends DefaultHandler {

		/**
		 * Created only when a PlayConvert element starts; each closed VideoResolutionEntry is
		 * appended.
		 */
		private ArrayList<ConvertResolution> resolutions = null;
		/**
		 * Recreated at each VideoFrameRate start and copied into the current resolution when that
		 * element ends; bitrates works the same way for VideoBitrate.
		 */
		private ArrayList<FrameRateOption> frameRates = null;
		private ArrayList<ConvertBitrate> bitrates = null;
		private ConvertResolution currentResolution = null;
		private ConvertResolution[] resolutionArray = null;
		private FrameRateOption[] frameRateArray = null;
		private ConvertBitrate[] bitrateArray = null;

		/**
		 * Compile-time constants, so they can be case labels in characters; they only need to
		 * differ from one another, from 0 and from -1.
		 */
		private final int playConvertTag = 256;
		private final int resolutionListTag = 257;
		private final int resolutionEntryTag = 258;
		private final int indexTag = 259;
		private final int nameTag = 260;
		private final int resolutionTag = 261;
		private final int frameRateTag = 262;
		private final int bitrateTag = 264;

		private final int minTag = 265;
		private final int maxTag = 272;

		private final int rangeTag = 273;

		/**
		 * -1 after a value has been consumed, 0 after an unrecognised element, otherwise the tag
		 * of the last recognised element opened.
		 */
		private int currentTag = -1;

		/**
		 * Copies the collected entries into a new array in document order; null when none were
		 * collected.
		 */
		public ConvertResolution[] getResolutions() {
			if (resolutions == null || resolutions.isEmpty()) {
				return null;
			}
			resolutionArray = new ConvertResolution[resolutions.size()];
			int i = 0;
			for (ConvertResolution r : resolutions) {
				resolutionArray[i] = r;
				i++;
			}
			return resolutionArray;
		}

		@Override
		public void startDocument() throws SAXException {

		}

		@Override
		public void endDocument() throws SAXException {

		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			// Matching ignores case, so "playconvert" and "PLAYCONVERT" are treated alike.
			if ("PlayConvert".equalsIgnoreCase(localName)) {
				// 这里初始化数组
				resolutions = new ArrayList<ConvertResolution>();
				currentTag = playConvertTag;
			} else if ("VideoResolutionList".equalsIgnoreCase(localName)) {
				currentTag = resolutionListTag;
			} else if ("VideoResolutionEntry".equalsIgnoreCase(localName)) {
				// A new object per entry; the Index, Name, Min, Max and rate elements that follow
				// all write into it.
				currentResolution = new ConvertResolution();
				currentTag = resolutionEntryTag;
			} else if ("Index".equalsIgnoreCase(localName)) {
				currentTag = indexTag;
			} else if ("Name".equalsIgnoreCase(localName)) {
				currentTag = nameTag;
			} else if ("Resolution".equalsIgnoreCase(localName)) {
				currentTag = resolutionTag;
			} else if ("VideoFrameRate".equalsIgnoreCase(localName)) {
				frameRates = new ArrayList<FrameRateOption>();
				currentTag = frameRateTag;
			} else if ("VideoBitrate".equalsIgnoreCase(localName)) {
				bitrates = new ArrayList<ConvertBitrate>();
				currentTag = bitrateTag;
			} else if ("Min".equalsIgnoreCase(localName)) {
				currentTag = minTag;
			} else if ("Max".equalsIgnoreCase(localName)) {
				currentTag = maxTag;
			} else if ("Range".equalsIgnoreCase(localName)) {
				currentTag = rangeTag;
			} else {
				// Unknown elements set 0, so their text falls to the default branch in characters
				// and is ignored.
				currentTag = 0;
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Closing tags of other elements leave currentTag unchanged; only these three do work
			// here.
			if ("VideoFrameRate".equalsIgnoreCase(localName)) {
				frameRateArray = new FrameRateOption[frameRates.size()];
				int i = 0;
				for (FrameRateOption r : frameRates) {
					frameRateArray[i] = r;
					i++;
				}
				currentResolution.frameRates = frameRateArray;
			} else if ("VideoBitrate".equalsIgnoreCase(localName)) {
				bitrateArray = new ConvertBitrate[bitrates.size()];
				int i = 0;
				for (ConvertBitrate r : bitrates) {
					bitrateArray[i] = r;
					i++;
				}
				currentResolution.bitrates = bitrateArray;
			} else if ("VideoResolutionEntry".equalsIgnoreCase(localName)) {
				// Added by reference, so the fields set on it earlier stay with the entry.
				resolutions.add(currentResolution);
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Only the first text chunk after a recognised start tag is used, because currentTag
			// is cleared below; whitespace after container elements hits the default branch and is
			// skipped.
			String value = new String(ch, start, length);
			switch (currentTag) {
			case playConvertTag:
				// Logged for the first text after the PlayConvert start tag, even if it is only
				// whitespace.
				CustomLog.info("PlaybackConvertAbilityXMLAnalysis",
						"文件支持转码回放");
				break;
			case indexTag:
				currentResolution.index = parseInt(value);
				break;
			case nameTag:
				currentResolution.name = value;
				break;
			// Min text is stored as height and Max text as width.
			case minTag:
				currentResolution.height = parseInt(value);
				break;
			case maxTag:
				currentResolution.width = parseInt(value);
				break;
			case frameRateTag:
				// Frame rates come from VideoFrameRate's own text, while bitrates come from the
				// text of a Range element.
				parseFrameRates(value);
				break;
			case rangeTag:
				parseBitrates(value);
				break;
			default:
				return;
			}
			// Reached only for handled tags, so each recognised element's value is read once.
			currentTag = -1;
		}

		private void parseBitrates(String value) {
			// Each comma-separated piece becomes one ConvertBitrate with the text passed
			// unchanged: "a,b" gives two entries, and an empty string gives one.
			String[] bitrateArr = value.split(",");
			for (String bi : bitrateArr) {
				bitrates.add(new ConvertBitrate(bi));
			}
		}

		/**
		 * Splits on commas and gives each code a label: "5,18,-2" yields (5,"1"), (18,"30") and
		 * (-2,"auto").
		 */
		private void parseFrameRates(String value) {
			String[] frameRateArr = value.split(",");
			for (String f : frameRateArr) {
				String label = "undefined";
				// -1 and codes outside -2..32 keep the label "undefined"; since parseInt gives -1
				// for bad text, "4, 5" turns " 5" into code -1, "undefined".
				switch (parseInt(f)) {
				case -2:
					label = "auto";
					break;
				case 0:
					label = "25/30";
					break;
				case 1: // 1/16
					label = "1/16";
					break;
				case 2: // 1/8
					label = "1/8";
					break;
				case 3: // 1/4
					label = "1/4";
					break;
				case 4: // 1/2
					label = "1/2";
					break;
				case 5: // 1
					label = "1";
					break;
				case 6: // 2
					label = "2";
					break;
				case 7: // 4
					label = "4";
					break;
				case 8: // 6
					label = "6";
					break;
				case 9: // 8
					label = "8";
					break;
				case 10: // 10
					label = "10";
					break;
				case 11: // 12
					label = "12";
					break;
				case 12: // 16
					label = "16";
					break;
				case 13: // 20
					label = "20";
					break;
				case 14: // 15
					label = "15";
					break;
				case 15: // 18
					label = "18";
					break;
				case 16: // 22
					label = "22";
					break;
				case 17: // 25
					label = "25";
					break;
				case 18: // 30
					label = "30";
					break;
				case 19: // 35
					label = "35";
					break;
				case 20: // 40
					label = "40";
					break;
				case 21: // 45
					label = "45";
					break;
				case 22: // 50
					label = "50";
					break;
				case 23: // 55
					label = "55";
					break;
				case 24: // 60
					label = "60";
					break;
				case 25: // 3
					label = "3";
					break;
				case 26: // 5
					label = "5";
					break;
				case 27: // 7
					label = "7";
					break;
				case 28: // 9
					label = "9";
					break;
				case 29: // 100
					label = "100";
					break;
				case 30: // 120
					label = "120";
					break;
				case 31: // 24
					label = "24";
					break;
				case 32: // 48
					label = "48";
					break;
				}

				// The stored code is parsed again from the same text, so it equals the value
				// switched on above.
				frameRates.add(new FrameRateOption(parseInt(f), label));
			}
		}

	}
}
