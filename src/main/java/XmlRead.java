/*
 * Reads per-speed values from a game speed XML file line by line, treating each line as one tag of
 * the form <tag>text</tag>. The reader opened by the constructor is shared, so each getValues call
 * resumes where the last stopped, and close ends it.
 */
import java.io.BufferedReader;
import java.io.FileReader;

public class XmlRead {
	int fileSize = 226;
	BufferedReader in;

	public XmlRead(String s) {
		try {
			in = new BufferedReader(new FileReader(s));
		} catch(Exception e) {System.out.println("Failed!! " + s + " not here!!\n" + e);}
	}

	/**
	 * Speeds must be asked for in the order their blocks appear in the file; readAndSetValues asks
	 * for 1 to 4 in turn.
	 */
	public int[] getValues(int type) {
		int tagNo = 0;
		int helpEnd = 0;
		int inflationEnd = 0;
		int[] values = new int[11];
		String line;
		int speedFound = 0;
		String speedType = "";
		String description = "";
		int lineNo = 0;
		int stage = 1;
		if(type == 1) speedType = "GAMESPEED_MARATHON";
		if(type == 2) speedType = "GAMESPEED_EPIC";
		if(type == 3) speedType = "GAMESPEED_NORMAL";
		if(type == 4) speedType = "GAMESPEED_QUICK";
		try {
			// find the block of the wanted speed, marking the line after its Help tag
			while(stage < 2) {
				line = in.readLine();
				lineNo++;
				description = getStringValue(line);
				if(description.equals(speedType)) speedFound = 1;
				if((getTag(line)).equals("Help")&&(speedFound != 0)) {
					helpEnd = lineNo + 1;
					// The mark lets the second pass return to the first line after Help; reading
					// past 10000 characters before reset voids it.
					in.mark(10000);
				}
				if((getTag(line)).equals("iInflationOffset")&&(speedFound != 0)) {
					inflationEnd = lineNo + 1;
					stage++;
				}
			}
		} catch(Exception e) {System.out.println("getValues error: " + e);}
		try {
			in.reset();
			int linesToGo = inflationEnd - helpEnd;
			for(int i=0; i<linesToGo; i++) {
				line = in.readLine();
				// getValue runs before goodTag, so each line here needs an integer between its
				// tags, or the catch stops the read with later slots left at 0.
				int value = getValue(line);
				if(goodTag(line)) {
					values[tagNo] = value;
					tagNo++;
				}
			}
		} catch(Exception e) {System.out.println("Failed!! Line not there?!\n" + e);}
		return values;
	}

	/**
	 * Closes the reader; a file that failed to open has none.
	 */
	public void close() {
		try {
			in.close();
		} catch(Exception e) {}
	}

	public boolean goodTag(String line) {
		String tag = getTag(line);
		if(tag.equals("iGrowthPercent")|tag.equals("iTrainPercent")|
				tag.equals("iConstructPercent")|tag.equals("iCreatePercent")|
				tag.equals("iResearchPercent")|tag.equals("iBuildPercent")|
				tag.equals("iGreatPeoplePercent")|tag.equals("iCulturePercent")|
				tag.equals("iBarbPercent")|tag.equals("iInflationPercent")|
				tag.equals("iUnitGreatWorkPercent"))
			return true;
		else return false;
	}

	public int getValue(String line) {
		int valueStart = line.indexOf('>') + 1;
		int valueEnd = line.lastIndexOf('<');
		String value = line.substring(valueStart,valueEnd);
		return Integer.parseInt(value);
	}

	public String getTag(String line) {
		int tagStart = line.indexOf('<') + 1;
		int tagEnd = line.indexOf('>');
		return line.substring(tagStart,tagEnd);
	}

	public String getStringValue(String line) {
		int valueStart = line.indexOf('>') + 1;
		int valueEnd = line.lastIndexOf('<');
		String value = "";
		if(valueEnd > valueStart) value = line.substring(valueStart,valueEnd);
		return value;
	}

	public int speeds() {
		return 4;
	}

	public String[] getSpeedNames() {
		String[] s = {"Quick","Normal","Epic","Marathon"};
		return s;
	}
}
