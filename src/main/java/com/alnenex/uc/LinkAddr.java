/*
 * Builds the location choices for a picker: a country list, and for each country a table whose
 * rows hold a province name followed by its cities, each level opening with an "unrestricted"
 * choice. getStrings maps a country index to its table, getPro and getCity read the province
 * column and one province's cities, and getLoc turns three chosen indices into display names.
 * Every static field calls GameView.mRes during class initialization, so it must be set before
 * this class is first used.
 */
package com.alnenex.uc;

import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.R;

import java.util.ArrayList;

public class LinkAddr {

	
	private static String[] countrys = new String[] {
			GameView.mRes.getString(R.string.unrestricted),
			"中国" };
	
			
	/**
	 * Same shape as a setAddrs row, so country index 0 offers exactly one province and one city,
	 * both "unrestricted".
	 */
	private static String[][] limit=new String[][]{{GameView.mRes.getString(R.string.unrestricted),
		GameView.mRes.getString(R.string.unrestricted)}};

	private static String[][] chinaAddr=setAddrs(GameView.mRes.getString(R.string.addr_china));

	static {
		String addrrs[]=GameView.mRes.getString(R.string.addr_china).split("|");
		String[][] rrc=new String[addrrs.length][];
		for(int i=0;i<addrrs.length;i++){
			String[] addr=addrrs[i].split(",");
			rrc[i]=addr;
		}
	}

	/**
	 * Indices 0 and 1 line up with countrys; any other index returns an empty table.
	 */
	public static String[][] getStrings(int pos) {
		String loca[][] = new String[][] {};
		switch (pos) {
		case 0:
			loca = limit;

			break;
		case 1:
			loca = chinaAddr;
			break;

		}
		return loca;

	}

	public static String[] getCountrys() {
		return countrys;
	}
	
	/**
	 * Builds a new array on each call, with "unknown" in the first slot where countrys has
	 * "unrestricted".
	 */
	public static String[] getSetCountrys() {
		return new String[] {
				GameView.mRes.getString(R.string.unknown),
				"中国" };
	}
	
	public static String[] getPro(String[][] addr){
		String[] os=new String[addr.length];
		for(int i=0;i<addr.length;i++){
			os[i]=addr[i][0];
		}
		return os;
	}
	
	/**
	 * Returns the matching row without its leading province name, or an empty array when no row
	 * matches.
	 */
	public static String[] getCity(String pro,String[][] addr){
		String[] o;
		for(int i=0;i<addr.length;i++){
			if(addr[i][0].equals(pro)){
				o=new String[addr[i].length-1];
				for(int j=0;j<o.length;j++){
					o[j]=addr[i][j+1];
				}
				return o;
			}
		}
		o=new String[0];
		return o;
	}
	
	/**全部内容变为设置可选内容*/
	
	/**
	 * @param couPos
	 * @param proPos
	 * @param cityPos
	 * 
	 * 第1位国家/地区 
	 * 第2位省 
	 * 第3位城市
	 */
	public static String[] getLoc(int couPos, int proPos, int cityPos) {
		// couPos is read outside the try, so an index outside countrys is not caught here.
		String couStr = countrys[couPos];
		String proStr = GameView.mRes.getString(R.string.unknown);
		String cityStr = GameView.mRes.getString(R.string.unknown);
		try {
			String[][] addr = getStrings(couPos);
			proStr = addr[proPos][0];
			// The city index is shifted by one because column 0 holds the province name; an
			// out-of-range index throws, is caught below and leaves the "unknown" defaults, and
			// the renaming steps after it are then skipped.
			cityStr = addr[proPos][cityPos + 1];
			if (couStr.equals(GameView.mRes.getString(R.string.unrestricted))) {
				couStr = GameView.mRes.getString(R.string.unknown);
			}
			if (proStr.equals(GameView.mRes.getString(R.string.unrestricted))) {
				proStr = GameView.mRes.getString(R.string.unknown);
			}
			if (cityStr.equals(GameView.mRes.getString(R.string.unrestricted))) {
				cityStr = GameView.mRes.getString(R.string.unknown);
			}

		} catch (Exception e) {

		}
		String[] loc = { couStr, proStr, cityStr };
		return loc;
	}

	/**
	 * Example: "A,B,C|D" becomes rows [unrestricted, unrestricted], [A, unrestricted, B, C] and
	 * [D, unrestricted], so each province's city list opens with an "unrestricted" choice.
	 */
	public static String[][] setAddrs(String addrss) {
		String rss=GameView.mRes.getString(R.string.unrestricted)+"|"+addrss;
		String[] arrs = rss.split("\\|");
		String[][] o = new String[arrs.length][];
		for (int i = 0; i < arrs.length; i++) {
			String[] ss = arrs[i].split(",");
			ArrayList<String> list = new ArrayList<String>();
			if (ss.length > 1) {

				for (int j = 0; j < ss.length; j++) {
					if (j == 1) {
						list.add(1, GameView.mRes.getString(R.string.unrestricted));
					}
					list.add(ss[j]);
					
				}

			} else {
				list.add(0, ss[0]);
				list.add(1, GameView.mRes.getString(R.string.unrestricted));
			}
			String[] b = new String[list.size()];
			list.toArray(b);
			o[i] = b;
		}
		
		return o;
	}
}
