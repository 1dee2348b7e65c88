package com.alnenex.util;

import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.R;

import java.util.ArrayList;

/**
 * provides province, city, and county data for system use.
 * 
 */
public class AddressData {

	/**
	 * Index 0 is the unrestricted entry and index 1 is China; getRegionTable depends on this
	 * order.
	 */
	private static String[] provinces = {GameView.context.getString(R.string.unrestricted), "\u4e2d\u56fd"};
	
	private static String[][] unknownRegions =
		new String[][] {new String[]{GameView.context.getString(R.string.unrestricted),GameView.context.getString(R.string.unrestricted)}};
	/**
	 * Reads GameView.context during class loading, so the class must not be touched before that
	 * context is set.
	 */
	private static String[][] chinaRegions = parseRegionTable(GameView.context.getString(R.string.addr_china ));

	static{
		// split takes a regex, and "|" alone splits between every character; the resulting table
		// is never stored.
		String[] regions = GameView.context.getString(R.string.addr_china).split("|");
		String[][] table = new String[regions.length][];
		for (int i = 0; i < regions.length; i++) {
			table[i] = regions[i].split(",");
		}
	}

	/**
	 * Gets all provinces.
	 * 
	 * @return all provinces.
	 */
	public static String[] getProvinces() {
		return provinces;
	}

	/**
	 * Gets available provinces for the default country.
	 * 
	 * @return province string array.
	 */
	public static String[] getDefaultProvinces() {
		return new String[] {GameView.context.getString(R.string.unknown), "\u4e2d\u56fd"};
	}
	
	/**
	 * Gets province, city, and county names by their index.
	 * 
	 * @param provinceIdx
	 *            - index in province table.
	 * @param cityIdx
	 *            - index in city table.
	 * @param countyIdx
	 *            - index in county table.
	 * @return returns a string array:[provinceName, cityName, countyName].
	 */
	public static String[] getAddress(int provinceIdx, int cityIdx, int countyIdx) {
		// An out-of-range province index throws here, outside the try.
		String province = provinces[provinceIdx];
		String city = GameView.context.getString(R.string.unknown);
		String county = GameView.context.getString(R.string.unknown);
		
		try {
			String[][] table = getRegionTable(provinceIdx);
			city = table[cityIdx][0];
			// Counties start at column 1 of a city row, hence the +1.
			county = table[cityIdx][countyIdx + 1];
			
			// show unrestricted entries as unknown.
			if (province.equals(GameView.context.getString(R.string.unrestricted))) {
				province = GameView.context.getString(R.string.unknown);
			}
			if (city.equals(GameView.context.getString(R.string.unrestricted))) {
				city = GameView.context.getString(R.string.unknown);
			}
			if (county.equals(GameView.context.getString(R.string.unrestricted))) {
				county = GameView.context.getString(R.string.unknown);
			}
		} catch (Exception e) {
			// do nothing and return default data.
		}
		String[] ret = { province, city, county };
		return ret;
	}
	
	/**
	 * Returns the entries after the first column of the first row whose name matches, or an empty
	 * array when none does.
	 */
	public static String[] getChildren(String itemName,
			String[][] regionTable) {
		String[] ret = {};
		for (int i = 0; i < regionTable.length; i++) {
			if (regionTable[i][0].equals(itemName)) {
				ret = new String[regionTable[i].length - 1];
				for (int j = 0; j < ret.length; j++) {
					ret[j] = regionTable[i][j + 1];
				}
				break;
			}
		}
		return ret;
	}

	public static String[] getFirstColumn(String[][] regionTable) {
		String[] ret = new String[regionTable.length];
		for (int i = 0; i < regionTable.length; i++) {
			ret[i] = regionTable[i][0];
		}
		return ret;
	}


	/**
	 * Unknown indexes give an empty table rather than null.
	 */
	public static String[][] getRegionTable(int provinceIdx) {
		String[][] ret = {};
		switch (provinceIdx) {
		//unrestricted
		case 0:
			ret = unknownRegions;
			break;
			//china
		case 1:
			ret = chinaRegions;
			break;
		default:
			break;
		}
		return ret;
	}

	public static String[][] parseRegionTable(String str) {
		// Add a unrestricted item for each region table that can not be the root.
		String[] regions = (GameView.context.getString(R.string.unrestricted) + "|" + str)
				.split("\\|");
		String[][] ret = new String[regions.length][];
		for (int i = 0; i < regions.length; i++) {
			String[] splitResult = regions[i].split(",");
			ArrayList<String> retAL = new ArrayList<String>();
			if (splitResult.length > 1) {
				for (int j = 0; j < splitResult.length; j++) {
					// Each region table has an entry of unrestricted.
					if (j == 1) {
						// Puts unrestricted right after the row name, so column 1 is always
						// unrestricted and real children start at column 2.
						retAL.add(1, GameView.context
								.getString(R.string.unrestricted));
					}
					retAL.add(splitResult[j]);
				}
			} else {
				// Puts the name at the first place and unrestricted at the
				// second place.
				retAL.add(0, splitResult[0]);
				// A row with no children still gets an unrestricted child, so every row has at
				// least two columns.
				retAL.add(1, GameView.context.getString(R.string.unrestricted));
			}
			String[] retInner = new String[retAL.size()];
			retAL.toArray(retInner);
			ret[i] = retInner;
		}
		return ret;
	}
}
