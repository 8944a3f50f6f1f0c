package Beans;

import Base.Language;

import Utils.XMLSupport.XMLElementText;

/*
 * This class gives more details information of a variable
 */
public class VariableInfo {

	/** Identifier of the variable */
	private String id;
	/** Unique identifier of the variable */
	private String idEx;
	/** It indicates the sample mode of the variable */
	private int sampleMode;
	/** Defines the measurement unit of the variable */
	private String mesureUnits;
	/** Factor to apply at original units of the variable */
	private int unitsFactor;
	/** Decimals to be shown in the variable */
	private int decimals;
	/** Flags of the variable */
	private int flags;

	private XMLElementText title;
	private String titleText;

	/** Possible modes for a variable */
	public static final int NONE = 0x00;
	/**
	 * Sample modes are single values, not bits, so only one can be held at a time;
	 * setSampleMode(int) accepts any int without a range check.
	 */
	public static final int AVERAGE = 0x01;
	public static final int MAX = 0x02;
	public static final int MIN = 0x03;
	public static final int PF_AVERAGE = 0x04;
	public static final int PF_MAX = 0x05;
	public static final int PF_MIN = 0x06;
	public static final int LAST = 0x07;
	public static final int DIFFERENTIAL = 0x08;
	public static final int SAMPLES = 0x09;
	public static final int DISCRETE = 0x0a;

	/** Defines the types of variables and their levels. */
	public static final int TYPE_UNKOWN = 0;
	/**
	 * Types are distinct bits (1, 2, 4) so they can be combined in flags: GSTD|GFO is 0x05.
	 */
	public static final int GSTD = 0x01;
	public static final int GARM = 0x02;
	public static final int GFO = 0x04;

	/** Default values for units factor and decimals when initializing variable */
	private int DEFAULT_UNITS_FACTOR = 0;
	private int DEFAULT_DECIMALS = 1;

	/** Builder */
	public VariableInfo() {
		this.id = null;
		this.idEx = null;
		this.sampleMode = NONE;
		this.mesureUnits = "#NONE";
		this.unitsFactor = DEFAULT_UNITS_FACTOR;
		this.decimals = DEFAULT_DECIMALS;
		this.flags = 0;
		this.title = new XMLElementText();
		this.titleText = null;
	}

	public VariableInfo clone() {
		VariableInfo varInfo = new VariableInfo();
		varInfo.setId(this.id);
		varInfo.setIdEx(this.idEx);
		varInfo.setSampleMode(this.sampleMode);
		varInfo.setMesureUnits(this.mesureUnits);
		varInfo.setUnitsFactor(this.unitsFactor);
		varInfo.setDecimals(this.decimals);
		// The title must be non-null, since it is cloned; the id, text and number fields are
		// copied by value.
		varInfo.setTitle(this.title.clone());
		varInfo.setTitleText(this.titleText);
		varInfo.setFlags(this.flags);

		return varInfo;
	}

	/**
	 * @return the sample mode
	 */
	public int getSampleMode() {
		return sampleMode;
	}

	/**
	 * @param sampleMode
	 *            the sample mode to set
	 */
	public void setSampleMode(int sampleMode) {
		this.sampleMode = sampleMode;
	}

	/**
	 * @param mode
	 *            the text of the sample mode to set
	 */
	public void setSampleMode(String mode) {
		// Matching is case-sensitive, and null or unknown text gives NONE.
		if ("average".equals(mode))
			this.setSampleMode(AVERAGE);
		else if ("max".equals(mode))
			this.setSampleMode(MAX);
		else if ("min".equals(mode))
			this.setSampleMode(MIN);
		else if ("pfAverage".equals(mode))
			this.setSampleMode(PF_AVERAGE);
		else if ("pfMax".equals(mode))
			this.setSampleMode(PF_MAX);
		else if ("pfMin".equals(mode))
			this.setSampleMode(PF_MIN);
		else if ("last".equals(mode))
			this.setSampleMode(LAST);
		else if ("differential".equals(mode))
			this.setSampleMode(DIFFERENTIAL);
		else if ("samples".equals(mode))
			this.setSampleMode(SAMPLES);
		else if ("discrete".equals(mode))
			this.setSampleMode(DISCRETE);
		else
			this.setSampleMode(NONE);
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the idEx
	 */
	public String getIdEx() {
		return idEx;
	}

	/**
	 * @param idEx
	 *            the idEx to set
	 */
	public void setIdEx(String idEx) {
		this.idEx = idEx;
	}

	/**
	 * @return the mesureUnits
	 */
	public String getMesureUnits() {
		return mesureUnits;
	}

	/**
	 * @param mesureUnits
	 *            the mesureUnits to set
	 */
	public void setMesureUnits(String mesureUnits) {
		this.mesureUnits = mesureUnits;
	}

	/**
	 * @return the unitsFactor
	 */
	public int getUnitsFactor() {
		return unitsFactor;
	}

	/**
	 * @param unitsFactor
	 *            the unitsFactor to set
	 */
	public void setUnitsFactor(int unitsFactor) {
		this.unitsFactor = unitsFactor;
	}

	/**
	 * @return the decimals
	 */
	public int getDecimals() {
		return decimals;
	}

	/**
	 * @param decimals
	 *            the decimals to set
	 */
	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	/**
	 * @return the title
	 */
	public XMLElementText getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(XMLElementText title) {
		this.title = title;
	}

	/**
	 * @return the titleText
	 */
	public String getTitleText() {
		return titleText;
	}

	/**
	 * @param titleText
	 *            the titleText to set
	 */
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	/**
	 * Gets the variable flags.
	 * 
	 * @return Flags
	 */
	public int getFlags() {
		return flags;
	}

	/**
	 * Sets the variable flags.
	 * 
	 * @param flags
	 *            Flags to be set
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Gets the vector of supported flags for variables.
	 * 
	 * @return Supported flags vector
	 */
	public static int[] getSupportedFlags() {
		// A new array is built on each call, so callers may change it.
		return new int[] { GSTD, GARM, GFO };
	}

	/**
	 * Gets the type related to the given text.
	 * 
	 * @param value
	 *            Text containing the variable type.
	 * @return Variable type.
	 */
	public static int getVariableType(String value) {
		// Matching is case-sensitive, and null or unknown text gives TYPE_UNKOWN.
		if ("GSTD".equals(value))
			return GSTD;
		else if ("GARM".equals(value))
			return GARM;
		else if ("GFO".equals(value))
			return GFO;
		else
			return TYPE_UNKOWN;
	}

	/**
	 * Gets the variable type description.
	 * 
	 * @param type
	 *            Variable type.
	 * @return Type description.
	 */
	public static String getVariableTypeText(int type) {
		String value = null;

		// Only a single type bit has a description; combined flags such as 0x03, TYPE_UNKOWN or
		// any other value give null.
		switch (type) {
		case GSTD:
			value = Language.get("IDS_32885");
			break;
		case GARM:
			value = Language.get("IDS_00562");
			break;
		case GFO:
			value = Language.get("IDS_33078");
			break;
		}

		return value;
	}

	/**
	 * Gets the total of flags associated with the flags attribute.
	 * 
	 * @param flags
	 *            Flags.
	 * @return Total of flags.
	 */
	public static int totalFlags(int flags) {
		int total = 0;
		// Each supported bit is counted once, so flags 0x05 gives 2 and bits outside GSTD, GARM
		// and GFO are ignored.
		if ((flags & GSTD) == GSTD)
			total++;
		if ((flags & GARM) == GARM)
			total++;
		if ((flags & GFO) == GFO)
			total++;
		return total;
	}

	/**
	 * Invalidates the identifier field of the variable information.
	 */
	public void invalidate() {
		// Only the id is cleared, which makes Variable.hasValidVariableInfo() return false while
		// every other field is kept.
		this.id = null;
	}
}
