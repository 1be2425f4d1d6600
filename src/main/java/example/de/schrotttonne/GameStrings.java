/*
 * Holds the game's display text as public label fields and string arrays, filled from Android
 * string resources by one call to loadStrings. Until that call runs, the label fields hold empty
 * strings and the array slots hold null, so loadStrings must run before any of this text is shown.
 * The resource lookup picks the language, and two known values of the buy label are padded to a
 * fixed width.
 */
package example.de.schrotttonne;

import android.content.res.Resources;

//Contains localized Strings.

public class GameStrings {
	
	/**
	 * Each label starts as an empty string, so code that reads it before loadStrings gets empty
	 * text rather than null.
	 */
	public String buyLabel = "";
	public String upgradeLabel = "";
	public String shopLabel = "";
	public String costLabel = "";
	public String optionsLabel = "";
	public String achievementsLabel = "";
	public String soundsLabel = "";
	public String scrapPerSecLabel = "";
	public String buyFactoryLabel = "";
	public String metalLabel = "";
	public String stoneLabel = "";
	public String woodLabel = "";
	public String miniGamesLabel = "";
	public String recyclerLabel = "";
	public String scrotten1Label = "";
	public String scrotten2Label = "";
	public String scrotten3Label = "";
	public String scrotten4Label = "";
	public String scrotten5Label = "";
	public String playedLabel = "";
	public String bestLabel = "";
	public String totalLabel = "";
	public String chooseFactoryLabel = "";
	public String factoryLabel = "";
	public String scrapCollectedLabel = "";
	public String scrapCollected2Label = "";	
	/**
	 * The arrays below are sized from this count only when the object is created, so changing it
	 * afterwards does not resize them.
	 */
	public int miniGameCount = 5;
	public String[] miniGameTitles = new String[miniGameCount];
	public String[] miniGameDescriptions = new String[miniGameCount];
	/**
	 * There are 50 slots, one for each of the achievement01 to achievement50 resources read in
	 * loadStrings.
	 */
	int achievementCount = 50;
	String[] achievementTitles = new String[achievementCount];
	String[] achievementTexts = new String[achievementCount];
	
	


	/**
	 * Reads every string with Resources.getString, which throws Resources.NotFoundException if an
	 * id is missing. Each call overwrites the earlier values, so calling it again reloads the text
	 * from the Resources passed in.
	 */
	public void loadStrings(Resources r) {
		// Index i holds the resource numbered i+1, so index 0 reads achievement01 and index 49
		// reads achievement50.
		achievementTexts[0] = r.getString(R.string.achievement01);
		achievementTexts[1] = r.getString(R.string.achievement02);
		achievementTexts[2] = r.getString(R.string.achievement03);
		achievementTexts[3] = r.getString(R.string.achievement04);
		achievementTexts[4] = r.getString(R.string.achievement05);
		achievementTexts[5] = r.getString(R.string.achievement06);
		achievementTexts[6] = r.getString(R.string.achievement07);
		achievementTexts[7] = r.getString(R.string.achievement08);
		achievementTexts[8] = r.getString(R.string.achievement09);
		achievementTexts[9] = r.getString(R.string.achievement10);
		achievementTexts[10] = r.getString(R.string.achievement11);
		achievementTexts[11] = r.getString(R.string.achievement12);
		achievementTexts[12] = r.getString(R.string.achievement13);
		achievementTexts[13] = r.getString(R.string.achievement14);
		achievementTexts[14] = r.getString(R.string.achievement15);
		achievementTexts[15] = r.getString(R.string.achievement16);
		achievementTexts[16] = r.getString(R.string.achievement17);
		achievementTexts[17] = r.getString(R.string.achievement18);
		achievementTexts[18] = r.getString(R.string.achievement19);
		achievementTexts[19] = r.getString(R.string.achievement20);
		achievementTexts[20] = r.getString(R.string.achievement21);
		achievementTexts[21] = r.getString(R.string.achievement22);
		achievementTexts[22] = r.getString(R.string.achievement23);
		achievementTexts[23] = r.getString(R.string.achievement24);
		achievementTexts[24] = r.getString(R.string.achievement25);
		achievementTexts[25] = r.getString(R.string.achievement26);
		achievementTexts[26] = r.getString(R.string.achievement27);
		achievementTexts[27] = r.getString(R.string.achievement28);
		achievementTexts[28] = r.getString(R.string.achievement29);
		achievementTexts[29] = r.getString(R.string.achievement30);
		achievementTexts[30] = r.getString(R.string.achievement31);
		achievementTexts[31] = r.getString(R.string.achievement32);
		achievementTexts[32] = r.getString(R.string.achievement33);
		achievementTexts[33] = r.getString(R.string.achievement34);
		achievementTexts[34] = r.getString(R.string.achievement35);
		achievementTexts[35] = r.getString(R.string.achievement36);
		achievementTexts[36] = r.getString(R.string.achievement37);
		achievementTexts[37] = r.getString(R.string.achievement38);
		achievementTexts[38] = r.getString(R.string.achievement39);
		achievementTexts[39] = r.getString(R.string.achievement40);
		achievementTexts[40] = r.getString(R.string.achievement41);
		achievementTexts[41] = r.getString(R.string.achievement42);
		achievementTexts[42] = r.getString(R.string.achievement43);
		achievementTexts[43] = r.getString(R.string.achievement44);
		achievementTexts[44] = r.getString(R.string.achievement45);
		achievementTexts[45] = r.getString(R.string.achievement46);
		achievementTexts[46] = r.getString(R.string.achievement47);
		achievementTexts[47] = r.getString(R.string.achievement48);
		achievementTexts[48] = r.getString(R.string.achievement49);
		achievementTexts[49] = r.getString(R.string.achievement50);
		
		
		buyLabel = r.getString(R.string.kaufen);
		// Pads both known translations to eight characters: "BUY" gets five trailing spaces and
		// "KAUFEN" gets two. The comparison is exact and case-sensitive, so any other translation
		// is left unchanged.
		if (buyLabel.equals("BUY")) buyLabel = "BUY     ";
		if (buyLabel.equals("KAUFEN")) buyLabel = "KAUFEN  ";
		upgradeLabel = r.getString(R.string.upgrade);
		shopLabel = r.getString(R.string.laden);
		// The trailing space separates the label from whatever text is appended after it.
		costLabel = r.getString(R.string.kosten) + " ";
		optionsLabel = r.getString(R.string.optionen);
		achievementsLabel = r.getString(R.string.erfolge);
		soundsLabel = r.getString(R.string.sounds);
		scrapPerSecLabel = r.getString(R.string.schrottProSek);
		buyFactoryLabel = r.getString(R.string.kaufeFabrik);
		metalLabel = r.getString(R.string.metall);
		stoneLabel = r.getString(R.string.stein);
		woodLabel = r.getString(R.string.holz);
		miniGamesLabel = r.getString(R.string.minispiele);
		recyclerLabel = r.getString(R.string.recycler);
		scrotten1Label = r.getString(R.string.schrotten1);
		scrotten2Label = r.getString(R.string.schrotten2);
		scrotten3Label = r.getString(R.string.schrotten3);
		scrotten4Label = r.getString(R.string.schrotten4);
		scrotten5Label = r.getString(R.string.schrotten5);
		playedLabel = r.getString(R.string.gespielt);
		bestLabel = r.getString(R.string.bestes);
		totalLabel = r.getString(R.string.gesamt);
		chooseFactoryLabel = r.getString(R.string.fabrikwaehlen);
		factoryLabel = r.getString(R.string.schrottfabrik);
		scrapCollectedLabel = r.getString(R.string.schrottGesammelt);
		scrapCollected2Label = r.getString(R.string.schrottGesammelt2);
		
	
		// Titles and descriptions pair up by index. Slot 0 reads the minispiel1 resources, and
		// slots 1 through 4 each read the minispiel2 title and description.
		miniGameTitles[0] = r.getString(R.string.minispiel1);
		miniGameDescriptions[0] = r.getString(R.string.minispiel1beschreibung);
		miniGameTitles[1] = r.getString(R.string.minispiel2);
		miniGameDescriptions[1] = r.getString(R.string.minispiel2beschreibung);
		miniGameTitles[2] = r.getString(R.string.minispiel2);
		miniGameDescriptions[2] = r.getString(R.string.minispiel2beschreibung);
		miniGameTitles[3] = r.getString(R.string.minispiel2);
		miniGameDescriptions[3] = r.getString(R.string.minispiel2beschreibung);
		miniGameTitles[4] = r.getString(R.string.minispiel2);
		miniGameDescriptions[4] = r.getString(R.string.minispiel2beschreibung);
		
		
		
		// Copies the array reference, not its contents. After this line, achievementTitles and
		// achievementTexts are one array, so writing to either changes both. The array first
		// created for achievementTitles is no longer referenced.
		achievementTitles = achievementTexts;
	
	}

}
