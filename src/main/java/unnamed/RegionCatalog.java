/*
 * Builds a fixed catalog of countries grouped into five continental IdNameGroup entries and hands
 * out copies of it through the RegionSource interface. The private constructor fills the list
 * once, and getInstance creates the single instance on its first call and returns it typed as
 * RegionSource. getRegions then returns a shallow copy of the group list. The list is written only
 * inside the constructor, so every later call sees the same group objects in the same order.
 */
package unnamed;

import com.elvoro.iVMS.R;

import java.util.ArrayList;

/**
 * The class is final and its constructor private, so getInstance is the only way to obtain an
 * instance.
 */
public final class RegionCatalog implements RegionSource {

    /**
     * Lazily created singleton, read and written only inside the synchronized getInstance.
     */
    private static RegionCatalog instance;
	/**
	 * Holds five groups in insertion order: Europe, Asia, America, Africa, Oceania. It is never
	 * reassigned and not modified after the constructor returns.
	 */
	private final ArrayList<IdNameGroup> regions;

    /**
     * Each continent's ids share a hundreds digit (1xx Europe, 2xx Asia, 3xx America, 4xx Africa,
     * 5xx Oceania), so the id alone tells the group; for example, 412 lies in the Africa group.
     */
    private RegionCatalog() {
		regions = new ArrayList<>();

		// Europe holds ids 101 to 143 in order, 43 entries, ending with the catch-all 143.
		ArrayList<IdName> gr1 = new ArrayList<>();
		gr1.add(new IdName(101, "Andorra"));
		gr1.add(new IdName(102, "Austria"));
		gr1.add(new IdName(103, "Albania"));
		gr1.add(new IdName(104, "Ireland"));
		gr1.add(new IdName(105, "Estonia"));
		gr1.add(new IdName(106, "Iceland"));
		gr1.add(new IdName(107, "Belarus"));
		gr1.add(new IdName(108, "Bulgaria"));
		gr1.add(new IdName(109, "Poland"));
		gr1.add(new IdName(110, "Bosnia"));
		gr1.add(new IdName(111, "Belgium"));
		gr1.add(new IdName(112, "Germany"));
		gr1.add(new IdName(113, "Denmark"));
		gr1.add(new IdName(114, "Russia"));
		gr1.add(new IdName(115, "France"));
		gr1.add(new IdName(116, "Finland"));
		gr1.add(new IdName(117, "Netherlands"));
		gr1.add(new IdName(118, "Czech"));
		gr1.add(new IdName(119, "Croatia"));
		gr1.add(new IdName(120, "Latvia"));
		gr1.add(new IdName(121, "Lithuania"));
		gr1.add(new IdName(122, "Liechtenstein"));
		gr1.add(new IdName(123, "Romania"));
		gr1.add(new IdName(124, "Macedonia"));
		gr1.add(new IdName(125, "Malta"));
		gr1.add(new IdName(126, "Luxembourg"));
		gr1.add(new IdName(127, "Monaco"));
		gr1.add(new IdName(128, "Moldova"));
		gr1.add(new IdName(129, "Norway"));
		gr1.add(new IdName(130, "Serbia"));
		gr1.add(new IdName(131, "Portugal"));
		gr1.add(new IdName(132, "Sweden"));
		gr1.add(new IdName(133, "Switzerland"));
		gr1.add(new IdName(134, "Slovak"));
		gr1.add(new IdName(135, "Slovenia"));
		gr1.add(new IdName(136, "San marino"));
		gr1.add(new IdName(137, "Ukraine"));
		gr1.add(new IdName(138, "Spain"));
		gr1.add(new IdName(139, "Greece"));
		gr1.add(new IdName(140, "Hungary"));
		gr1.add(new IdName(141, "Italy"));
		gr1.add(new IdName(142, "United Kingdom"));
		gr1.add(new IdName(143, "Europe Other"));
		// Each group pairs a constant such as R.string.kEurope with the country list built just
		// above it.
		regions.add(new IdNameGroup(R.string.kEurope, gr1));

		// Asia is not in id order, so a position cannot be derived from an id: 248 is at index 0
		// and 201 at index 1, 250 precedes 249, and id 229 is not used, giving 49 entries.
		ArrayList<IdName> gr2 = new ArrayList<>();

		// This is the only name in the catalog not written in Latin script.
		gr2.add(new IdName(248, "中国"));
		gr2.add(new IdName(201, "Afghanistan"));
		gr2.add(new IdName(202, "United Arab Emirates"));
		gr2.add(new IdName(203, "Oman"));
		gr2.add(new IdName(204, "Azerbaijan"));
		gr2.add(new IdName(205, "Pakistan"));
		gr2.add(new IdName(206, "Palestine"));
		gr2.add(new IdName(207, "Bahrain"));
		gr2.add(new IdName(208, "Bhutan"));
		gr2.add(new IdName(209, "North Korea"));
		gr2.add(new IdName(210, "Timor"));
		gr2.add(new IdName(211, "Philippines"));
		gr2.add(new IdName(212, "Georgia"));
		gr2.add(new IdName(213, "Kazakstan"));
		gr2.add(new IdName(214, "Korea"));
		gr2.add(new IdName(215, "Kyrgyzstan"));
		gr2.add(new IdName(216, "Cambodia"));
		gr2.add(new IdName(217, "Qatar"));
		gr2.add(new IdName(218, "Kuwait"));
		gr2.add(new IdName(219, "Laos"));
		gr2.add(new IdName(220, "Lebanon"));
		gr2.add(new IdName(221, "Maldives"));
		gr2.add(new IdName(222, "Malaysia"));
		gr2.add(new IdName(223, "Mongolia"));
		gr2.add(new IdName(224, "Bangladesh"));
		gr2.add(new IdName(225, "Burma"));
		gr2.add(new IdName(226, "Nepal"));
		gr2.add(new IdName(227, "Japan"));
		gr2.add(new IdName(228, "Cyprus"));
		gr2.add(new IdName(230, "Sri Lanka"));
		gr2.add(new IdName(231, "Tajikistan"));
		gr2.add(new IdName(232, "Thailand"));
		gr2.add(new IdName(233, "Turkey"));
		gr2.add(new IdName(234, "Turkmenistan"));
		gr2.add(new IdName(235, "Brunei"));
		gr2.add(new IdName(236, "Uzbekistan"));
		gr2.add(new IdName(237, "Singapore"));
		gr2.add(new IdName(238, "Syria"));
		gr2.add(new IdName(239, "Armenia"));
		gr2.add(new IdName(240, "Yemen"));
		gr2.add(new IdName(241, "Iran"));
		gr2.add(new IdName(242, "Iraq"));
		gr2.add(new IdName(243, "Israel"));
		gr2.add(new IdName(244, "India"));
		gr2.add(new IdName(245, "Indonesia"));
		gr2.add(new IdName(246, "Jordan"));
		gr2.add(new IdName(247, "Vietnam"));
		// Inserting 250 here keeps the catch-all 249 entry last in the group, even though 250 is
		// the higher id.
		gr2.add(new IdName(250, "China(Hong Kong,Macau,Taiwan)"));
		gr2.add(new IdName(249, "Asia Other"));
		regions.add(new IdNameGroup(R.string.kAsia, gr2));

		// America runs 301 to 323 and then 325 to 340, with 324 placed at the end as the
		// catch-all, giving 40 entries.
		ArrayList<IdName> gr3 = new ArrayList<>();
		gr3.add(new IdName(301, "Argentina"));
		gr3.add(new IdName(302, "Antigua and Barbuda"));
		gr3.add(new IdName(303, "Barbados"));
		gr3.add(new IdName(304, "Bolivia"));
		gr3.add(new IdName(305, "Brazil"));
		gr3.add(new IdName(306, "Dominica"));
		gr3.add(new IdName(307, "Ecuador"));
		gr3.add(new IdName(308, "Cuba"));
		gr3.add(new IdName(309, "Colombia"));
		gr3.add(new IdName(310, "Grenada"));
		gr3.add(new IdName(311, "Guyana"));
		gr3.add(new IdName(312, "Canada"));
		gr3.add(new IdName(313, "Peru"));
		gr3.add(new IdName(314, "USA"));
		gr3.add(new IdName(315, "Mexico"));
		gr3.add(new IdName(316, "Suriname"));
		gr3.add(new IdName(317, "Saint Lucia"));
		gr3.add(new IdName(318, "Trinidad and Tobago"));
		gr3.add(new IdName(319, "Uruguay"));
		gr3.add(new IdName(320, "Venezuela"));
		gr3.add(new IdName(321, "Jamaica"));
		gr3.add(new IdName(322, "Chile"));
		gr3.add(new IdName(323, "Bahamas"));
		gr3.add(new IdName(325, "Paraguay"));
		gr3.add(new IdName(326, "Haiti"));
		gr3.add(new IdName(327, "Netherlands Antilles"));
		gr3.add(new IdName(328, "El Salvador"));
		gr3.add(new IdName(329, "Panama"));
		gr3.add(new IdName(330, "Guatemala"));
		gr3.add(new IdName(331, "Nicaragua"));
		gr3.add(new IdName(332, "Honduras"));
		gr3.add(new IdName(333, "Costa Rica"));
		gr3.add(new IdName(334, "Aruba"));
		gr3.add(new IdName(335, "Belize"));
		gr3.add(new IdName(336, "Cayman Islands"));
		gr3.add(new IdName(337, "Curaçao"));
		gr3.add(new IdName(338, "Dominican Republic"));
		gr3.add(new IdName(339, "Martinique"));
		gr3.add(new IdName(340, "Puerto Rico"));
		gr3.add(new IdName(324, "America Other"));
		regions.add(new IdNameGroup(R.string.kAmerica, gr3));

		ArrayList<IdName> gr4 = new ArrayList<>();
		// Africa holds ids 401 to 452 in order, 52 entries.
		gr4.add(new IdName(401, "Algeria"));
		gr4.add(new IdName(402, "Egypt"));
		gr4.add(new IdName(403, "Ethiopia"));
		gr4.add(new IdName(404, "Angola"));
		gr4.add(new IdName(405, "Benin"));
		gr4.add(new IdName(406, "Botswana"));
		gr4.add(new IdName(407, "Burkina Faso"));
		gr4.add(new IdName(408, "Burundi"));
		gr4.add(new IdName(409, "Equatorial Guinea"));
		gr4.add(new IdName(410, "Togo"));
		gr4.add(new IdName(411, "Eritrea"));
		gr4.add(new IdName(412, "Cape Verde"));
		gr4.add(new IdName(413, "Gambia"));
		gr4.add(new IdName(414, "Congo"));
		gr4.add(new IdName(415, "Congo-Kinshasa"));
		gr4.add(new IdName(416, "Djibouti"));
		gr4.add(new IdName(417, "Guinea"));
		gr4.add(new IdName(418, "Guinea-Bissau"));
		gr4.add(new IdName(419, "Gabon"));
		gr4.add(new IdName(420, "Ghana"));
		gr4.add(new IdName(421, "Zimbabwe"));
		gr4.add(new IdName(422, "Cameroon"));
		gr4.add(new IdName(423, "Comoros"));
		gr4.add(new IdName(424, "Cote d'Ivoire"));
		gr4.add(new IdName(425, "Kenya"));
		gr4.add(new IdName(426, "Lesotho"));
		gr4.add(new IdName(427, "Liberia"));
		gr4.add(new IdName(428, "Libya"));
		gr4.add(new IdName(429, "Rwanda"));
		gr4.add(new IdName(430, "Madagascar"));
		gr4.add(new IdName(431, "Mali"));
		gr4.add(new IdName(432, "Mauritius"));
		gr4.add(new IdName(433, "Mauritania"));
		gr4.add(new IdName(434, "Morocco"));
		gr4.add(new IdName(435, "Mozambique"));
		gr4.add(new IdName(436, "Namibia"));
		gr4.add(new IdName(437, "South Africa"));
		gr4.add(new IdName(438, "Niger"));
		gr4.add(new IdName(439, "Nigeria"));
		gr4.add(new IdName(440, "Sierra Leone"));
		gr4.add(new IdName(441, "Senegal"));
		gr4.add(new IdName(442, "Seychelles"));
		gr4.add(new IdName(443, "Sao Tome and Principe"));
		gr4.add(new IdName(444, "Sudan"));
		gr4.add(new IdName(445, "Somali"));
		gr4.add(new IdName(446, "Tanzania"));
		gr4.add(new IdName(447, "Tunisia"));
		gr4.add(new IdName(448, "Uganda"));
		gr4.add(new IdName(449, "Zambia"));
		gr4.add(new IdName(450, "Chad"));
		gr4.add(new IdName(451, "Central African Republic"));
		gr4.add(new IdName(452, "Africa Other"));
		regions.add(new IdNameGroup(R.string.kAfrica, gr4));

		ArrayList<IdName> gr5 = new ArrayList<>();
		// Oceania holds ids 501 to 511 in order, 11 entries; each of the five groups ends with its
		// Other entry.
		gr5.add(new IdName(501, "Australia"));
		gr5.add(new IdName(502, "Papua New Guinea"));
		gr5.add(new IdName(503, "Fiji"));
		gr5.add(new IdName(504, "Cook Islands"));
		gr5.add(new IdName(505, "Samoa Western"));
		gr5.add(new IdName(506, "Micronesia"));
		gr5.add(new IdName(507, "Nauru"));
		gr5.add(new IdName(508, "Tonga"));
		gr5.add(new IdName(509, "Vanuatu"));
		gr5.add(new IdName(510, "New Zealand"));
		gr5.add(new IdName(511, "Oceania Other"));
		regions.add(new IdNameGroup(R.string.kOceania, gr5));
	}

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * catalogs; the first call pays for building all 195 entries. The return type is RegionSource,
     * so callers see only getRegions.
     */
    public static synchronized RegionSource getInstance() {
        // Once set, instance is never cleared, so every later call returns the same object.
        if (instance == null) {
			instance = new RegionCatalog();
        }
        return instance;
    }

	@Override
	public final ArrayList<IdNameGroup> getRegions() {
		// ArrayList.clone copies the list but not the IdNameGroup objects, so a caller may add,
		// remove or reorder groups in the result without touching the catalog, while changes made
		// through a shared group object are seen by every caller. The cast is unchecked because
		// clone returns Object.
		return (ArrayList<IdNameGroup>)regions.clone();
	}
}
