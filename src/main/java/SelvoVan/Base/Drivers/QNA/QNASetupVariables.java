/*
 * Builds a fixed table of 445 measurement entries, each pairing a numeric code with a name, a
 * group type and an enabled flag. Callers can look entries up by slot, by code or by name. The
 * IDX_ constants lay out the slots in groups, and the constructor fills every slot. It uses
 * literal indices for the single and three-phase values and loops over the name arrays for
 * harmonics and digital inputs. Code and name lookups scan from slot 0 and stop at the first
 * match. Entries are switched on and off through the live objects that getVariableIndex returns,
 * while getVariable hands out copies.
 */
package SelvoVan.Base.Drivers.QNA;

public class QNASetupVariables {

	/**
	 * Each IDX_ constant is the first slot of a group: three-phase groups take 3 slots and single
	 * values take 1. So IDX_A = 0+3+3 = 6 and IDX_VA = 39. The constructor writes slots 0 to 64
	 * with literal numbers equal to these sums, so moving a group here means changing those
	 * literals as well.
	 */
	public static final int IDX_VPN 				= 0;	//VI1
	public static final int IDX_VPP 				= IDX_VPN + 3;	//VI12
	public static final int IDX_A 				= IDX_VPP + 3;	//AI1
	public static final int IDX_AP 				= IDX_A + 3;	//API1
	public static final int IDX_CP 				= IDX_AP + 3;	//CPI1
	public static final int IDX_IP 				= IDX_CP + 3;	//IPI1
	public static final int IDX_PF 				= IDX_IP + 3;	//PFI1
	public static final int IDX_NAP 				= IDX_PF + 3;	//NAPI1
	public static final int IDX_NCP 				= IDX_NAP + 3;	//NCPI1
	public static final int IDX_NIP 				= IDX_NCP + 3;	//NIPI1
	public static final int IDX_NPF 				= IDX_NIP + 3;	//NPFI1
	public static final int IDX_DV 				= IDX_NPF + 3;	//DVI1
	public static final int IDX_DA 				= IDX_DV + 3;	//DAI1
	public static final int IDX_VA 				= IDX_DA + 3;	//VAI
	public static final int IDX_NVA 				= IDX_VA + 1;	//NVAI
	public static final int IDX_HZ 				= IDX_NVA + 1;	//HZI
	public static final int IDX_AN 				= IDX_HZ + 1;	//ANI
	public static final int IDX_VN 				= IDX_AN + 1;	//VNI
	public static final int IDX_AE 				= IDX_VN + 1;	//AE
	public static final int IDX_CE 				= IDX_AE + 1;	//CE
	public static final int IDX_IE 				= IDX_CE + 1;	//IE
	public static final int IDX_NAE 				= IDX_IE + 1;	//NAE
	public static final int IDX_NCE 				= IDX_NAE + 1;	//NCE
	public static final int IDX_NIE 				= IDX_NCE + 1;	//NIE
	public static final int IDX_GFOV 				= IDX_NIE + 1;	//FOV1
	public static final int IDX_GFOA 				= IDX_GFOV + 3;	//FOA1
	public static final int IDX_STCIS 			= IDX_GFOA + 3;	//STCIS1
	public static final int IDX_STCIV 			= IDX_STCIS + 3;	//STCIV1
	public static final int IDX_PST				= IDX_STCIV + 3;	//PST1
	public static final int IDX_ARMV	 			= IDX_PST + 3;	//ARM1V1
	/**
	 * The gap is 150 slots, 50 harmonics times 3 phases, which gives IDX_ARMV = 65 and IDX_ARMA =
	 * 215. The constructor's harmonic loop derives its count from this gap.
	 */
	public static final int IDX_ARMA 				= IDX_ARMV + 150;	//ARM1A1
	public static final int IDX_DI 				= IDX_ARMA + 150;		//DI1
	public static final int IDX_PSTDI 			= IDX_DI + 20;		//PST1DI1
	/**
	 * IDX_PSTDI is 385, and 20 inputs times 3 phases brings the total to 445. That total is the
	 * length of the variables array and the scan bound of every lookup.
	 */
	public static final int IDX_TABLESIZE 		= IDX_PSTDI + 60;
	/**
	 * Harmonic n of phase p sits at position 3*(n-1)+(p-1), and the constructor copies position k
	 * into slot IDX_ARMV+k, so the list needs exactly 150 names in this order. Instance field
	 * initializers run before the constructor body, so these arrays are ready when it reads them.
	 */
	private final String[] armVNameQNA = {"ARM1V1","ARM1V2","ARM1V3",
										"ARM2V1","ARM2V2","ARM2V3",
										"ARM3V1","ARM3V2","ARM3V3",
										"ARM4V1","ARM4V2","ARM4V3",
										"ARM5V1","ARM5V2","ARM5V3",
										"ARM6V1","ARM6V2","ARM6V3",
										"ARM7V1","ARM7V2","ARM7V3",
										"ARM8V1","ARM8V2","ARM8V3",
										"ARM9V1","ARM9V2","ARM9V3",
										"ARM10V1","ARM10V2","ARM10V3",
										"ARM11V1","ARM11V2","ARM11V3",
										"ARM12V1","ARM12V2","ARM12V3",
										"ARM13V1","ARM13V2","ARM13V3",
										"ARM14V1","ARM14V2","ARM14V3",
										"ARM15V1","ARM15V2","ARM15V3",
										"ARM16V1","ARM16V2","ARM16V3",
										"ARM17V1","ARM17V2","ARM17V3",
										"ARM18V1","ARM18V2","ARM18V3",
										"ARM19V1","ARM19V2","ARM19V3",
										"ARM20V1","ARM20V2","ARM20V3",
										"ARM21V1","ARM21V2","ARM21V3",
										"ARM22V1","ARM22V2","ARM22V3",
										"ARM23V1","ARM23V2","ARM23V3",
										"ARM24V1","ARM24V2","ARM24V3",
										"ARM25V1","ARM25V2","ARM25V3",
										"ARM26V1","ARM26V2","ARM26V3",
										"ARM27V1","ARM27V2","ARM27V3",
										"ARM28V1","ARM28V2","ARM28V3",
										"ARM29V1","ARM29V2","ARM29V3",
										"ARM30V1","ARM30V2","ARM30V3",
										"ARM31V1","ARM31V2","ARM31V3",
										"ARM32V1","ARM32V2","ARM32V3",
										"ARM33V1","ARM33V2","ARM33V3",
										"ARM34V1","ARM34V2","ARM34V3",
										"ARM35V1","ARM35V2","ARM35V3",
										"ARM36V1","ARM36V2","ARM36V3",
										"ARM37V1","ARM37V2","ARM37V3",
										"ARM38V1","ARM38V2","ARM38V3",
										"ARM39V1","ARM39V2","ARM39V3",
										"ARM40V1","ARM40V2","ARM40V3",
										"ARM41V1","ARM41V2","ARM41V3",
										"ARM42V1","ARM42V2","ARM42V3",
										"ARM43V1","ARM43V2","ARM43V3",
										"ARM44V1","ARM44V2","ARM44V3",
										"ARM45V1","ARM45V2","ARM45V3",
										"ARM46V1","ARM46V2","ARM46V3",
										"ARM47V1","ARM47V2","ARM47V3",
										"ARM48V1","ARM48V2","ARM48V3",
										"ARM49V1","ARM49V2","ARM49V3",		//MAX 50 armonics
										"ARM50V1","ARM50V2","ARM50V3"};
	/**
	 * Same layout for currents, copied into slots from IDX_ARMA onward. The trailing comma after
	 * the last name adds no element, so the length stays 150.
	 */
	private final String[] armANameQNA = {"ARM1A1","ARM1A2","ARM1A3",
										"ARM2A1","ARM2A2","ARM2A3",
										"ARM3A1","ARM3A2","ARM3A3",
										"ARM4A1","ARM4A2","ARM4A3",
										"ARM5A1","ARM5A2","ARM5A3",
										"ARM6A1","ARM6A2","ARM6A3",
										"ARM7A1","ARM7A2","ARM7A3",
										"ARM8A1","ARM8A2","ARM8A3",
										"ARM9A1","ARM9A2","ARM9A3",
										"ARM10A1","ARM10A2","ARM10A3",
										"ARM11A1","ARM11A2","ARM11A3",
										"ARM12A1","ARM12A2","ARM12A3",
										"ARM13A1","ARM13A2","ARM13A3",
										"ARM14A1","ARM14A2","ARM14A3",
										"ARM15A1","ARM15A2","ARM15A3",
										"ARM16A1","ARM16A2","ARM16A3",
										"ARM17A1","ARM17A2","ARM17A3",
										"ARM18A1","ARM18A2","ARM18A3",
										"ARM19A1","ARM19A2","ARM19A3",
										"ARM20A1","ARM20A2","ARM20A3",
										"ARM21A1","ARM21A2","ARM21A3",
										"ARM22A1","ARM22A2","ARM22A3",
										"ARM23A1","ARM23A2","ARM23A3",
										"ARM24A1","ARM24A2","ARM24A3",
										"ARM25A1","ARM25A2","ARM25A3",
										"ARM26A1","ARM26A2","ARM26A3",
										"ARM27A1","ARM27A2","ARM27A3",
										"ARM28A1","ARM28A2","ARM28A3",
										"ARM29A1","ARM29A2","ARM29A3",
										"ARM30A1","ARM30A2","ARM30A3",
										"ARM31A1","ARM31A2","ARM31A3",
										"ARM32A1","ARM32A2","ARM32A3",
										"ARM33A1","ARM33A2","ARM33A3",
										"ARM34A1","ARM34A2","ARM34A3",
										"ARM35A1","ARM35A2","ARM35A3",
										"ARM36A1","ARM36A2","ARM36A3",
										"ARM37A1","ARM37A2","ARM37A3",
										"ARM38A1","ARM38A2","ARM38A3",
										"ARM39A1","ARM39A2","ARM39A3",
										"ARM40A1","ARM40A2","ARM40A3",
										"ARM41A1","ARM41A2","ARM41A3",
										"ARM42A1","ARM42A2","ARM42A3",
										"ARM43A1","ARM43A2","ARM43A3",
										"ARM44A1","ARM44A2","ARM44A3",
										"ARM45A1","ARM45A2","ARM45A3",
										"ARM46A1","ARM46A2","ARM46A3",
										"ARM47A1","ARM47A2","ARM47A3",
										"ARM48A1","ARM48A2","ARM48A3",
										"ARM49A1","ARM49A2","ARM49A3",		//MAX 50 armonics
										"ARM50A1","ARM50A2","ARM50A3",};
	/**
	 * The constructor copies these 20 names into slots IDX_DI to IDX_DI+19 in this order.
	 */
	private final String[] dinameQNA = {"DI1","DI2","DI3","DI4","DI5","DI6","DI7","DI8","DI9","DI10","DI11","DI12","DI13","DI14","DI15","DI16","DI17","DI18","DI19","DI20"};
	/**
	 * Ordered by input first and phase second: entry 3*i+k is PST(k+1)DI(i+1) and is stored at
	 * slot IDX_PSTDI+3*i+k.
	 */
	private final String[] pstDInameQNA = {"PST1DI1","PST2DI1","PST3DI1",
			"PST1DI2","PST2DI2","PST3DI2",
			"PST1DI3","PST2DI3","PST3DI3",
			"PST1DI4","PST2DI4","PST3DI4",
			"PST1DI5","PST2DI5","PST3DI5",
			"PST1DI6","PST2DI6","PST3DI6",
			"PST1DI7","PST2DI7","PST3DI7",
			"PST1DI8","PST2DI8","PST3DI8",
			"PST1DI9","PST2DI9","PST3DI9",
			"PST1DI10","PST2DI10","PST3DI10",
			"PST1DI11","PST2DI11","PST3DI11",
			"PST1DI12","PST2DI12","PST3DI12",
			"PST1DI13","PST2DI13","PST3DI13",
			"PST1DI14","PST2DI14","PST3DI14",
			"PST1DI15","PST2DI15","PST3DI15",
			"PST1DI16","PST2DI16","PST3DI16",
			"PST1DI17","PST2DI17","PST3DI17",
			"PST1DI18","PST2DI18","PST3DI18",
			"PST1DI19","PST2DI19","PST3DI19",
			"PST1DI20","PST2DI20","PST3DI20"
					};
	/**
	 * Slot table read by every lookup. Only the constructor writes its elements; afterwards only
	 * their enabled flags change, through references handed out by getVariableIndex.
	 */
	private VariableSetup variables[] = new VariableSetup[IDX_TABLESIZE];
				
	/**
	 * Returns the name of the first entry whose code equals varCode, or null when nothing matches
	 * or that entry is disabled. The scan stops at the first match even when it is disabled, so
	 * later entries sharing the code are never reached. Code 0, for example, resolves to slot 3
	 * (VI12), ahead of the twenty digital inputs that also carry 0.
	 */
	public String parseVarCodeToString(int varCode){
		String varString = null;
		VariableSetup vSetup = null;
		for(int i=0; i<IDX_TABLESIZE; i++){
			vSetup = variables[i];
			if((vSetup!=null) && (vSetup.getCode()==varCode)){
				if(vSetup.isEnabled()){
					varString=vSetup.getValue();
				}
				break;
			}
		}
		return varString;
	}

	/**
	 * Returns the stored entry itself rather than a copy, so setEnabled on the result changes what
	 * parseVarCodeToString and getVariable return later. Indexes outside 0 to 444 give null
	 * instead of throwing.
	 */
	public VariableSetup getVariableIndex(int index){
		VariableSetup vSetup=null;
		if((index>=0)&&(index<IDX_TABLESIZE))
			vSetup=variables[index];
		return vSetup;
	}
	
	/**
	 * Matches the name exactly and case-sensitively, stopping at the first match like the code
	 * lookup does. A null name, an unknown name and a disabled entry all give null.
	 */
	public VariableSetup getVariable(String var){
		VariableSetup vSetup=null;
		if(var==null)
			return vSetup;
		for(int i=0; i<IDX_TABLESIZE; i++){
			if((variables[i]!=null)&&var.equals(variables[i].getValue())){
				if(variables[i].isEnabled()){
					// The copy keeps code, name, type and enabled state, but changes made to it
					// never reach the table.
					vSetup = new VariableSetup(variables[i]);
				}
				break;
			}
		}
		return vSetup;
	}
	
	/**
	 * An inner, non-static class, so creating one from outside needs an enclosing
	 * QNASetupVariables instance. The int constants below are the group types that getGroupType
	 * reports.
	 */
	public class VariableSetup {
		private int code;
		private String value;
		private boolean enabled;
		private int type;
		//type
		public static final int GENERIC = 0;
		public static final int TRIANGLE = 1;
		public static final int STAR = 2;
		public static final int GENERAL = 3;
		public static final int GENERAL_CONT = 4;
		public static final int UNBALANCEV = 5;
		public static final int WAVEFORMV = 6;
		public static final int QNA412_CURRENT = 7;
		public static final int QNA412_POWER = 8;
		public static final int QNA412_ARMA = 9;
		public static final int ENERGY = 10;
		public static final int WAVEFORMA = 11;
		public static final int UNBALANCEA = 12;
		public static final int DIGITALINPUT = 13;
		
		public VariableSetup(int code, String value, int type) {
			this.code = code;
			this.value = value;
			// Types outside GENERIC to DIGITALINPUT are stored as GENERIC. A new type constant
			// above DIGITALINPUT needs this bound raised.
			this.type = (type>=GENERIC)&(type<=DIGITALINPUT)?type:GENERIC;
			// Entries start enabled; setEnabled and the copy constructor are the only ways the
			// flag changes afterwards.
			this.enabled=true;
		}
		
		/**
		 * Copies an entry including its enabled flag, which the delegated constructor would
		 * otherwise leave at true. A null argument throws NullPointerException when getCode is
		 * called.
		 */
		public VariableSetup(VariableSetup vs){
			this(vs.getCode(),vs.getValue(),vs.getGroupType());
			this.enabled = vs.isEnabled();
		}
		
		public int getCode() {
			return this.code;
		}

		public String getValue() {
			return this.value;
		}
		
		public boolean isEnabled() {
			return this.enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public int getGroupType() {
			return type;
		}
	}
	
	/**
	 * Fills all 445 slots, so the null checks in the lookups never fire on a freshly built table.
	 * The codes given here are the values that parseVarCodeToString compares against.
	 */
	public QNASetupVariables(){
		variables[0] = new VariableSetup(4,"VI1",VariableSetup.STAR);
		variables[1] = new VariableSetup(5,"VI2",VariableSetup.STAR);
		variables[2] = new VariableSetup(6,"VI3",VariableSetup.STAR);
		variables[3] = new VariableSetup(0,"VI12",VariableSetup.TRIANGLE);
		variables[4] = new VariableSetup(1,"VI23",VariableSetup.TRIANGLE);
		variables[5] = new VariableSetup(2,"VI31",VariableSetup.TRIANGLE);
		variables[41] = new VariableSetup(44,"HZI",VariableSetup.GENERAL);
		variables[33] = new VariableSetup(16436,"DVI1",VariableSetup.GENERAL);
		variables[34] = new VariableSetup(16437,"DVI2",VariableSetup.GENERAL);
		variables[35] = new VariableSetup(16438,"DVI3",VariableSetup.GENERAL);
		
		variables[62] = new VariableSetup(63,"PST1",VariableSetup.GENERAL);
		variables[63] = new VariableSetup(64,"PST2",VariableSetup.GENERAL);
		variables[64] = new VariableSetup(65,"PST3",VariableSetup.GENERAL);
		
		variables[56] = new VariableSetup(17193,"STCIS1",VariableSetup.GENERAL_CONT);
		variables[57] = new VariableSetup(17194,"STCIS2",VariableSetup.GENERAL_CONT);
		variables[58] = new VariableSetup(17195,"STCIS3",VariableSetup.GENERAL_CONT);
		
		variables[59] = new VariableSetup(17196,"STCIV1",VariableSetup.GENERAL_CONT);
		variables[60] = new VariableSetup(17197,"STCIV2",VariableSetup.GENERAL_CONT);
		variables[61] = new VariableSetup(17198,"STCIV3",VariableSetup.GENERAL_CONT);
		
		variables[50] = new VariableSetup(57344,"FOV1",VariableSetup.WAVEFORMV);
		variables[51] = new VariableSetup(57345,"FOV2",VariableSetup.WAVEFORMV);
		variables[52] = new VariableSetup(57346,"FOV3",VariableSetup.WAVEFORMV);
		
		variables[53] = new VariableSetup(57347,"FOA1",VariableSetup.WAVEFORMA);
		variables[54] = new VariableSetup(57348,"FOA2",VariableSetup.WAVEFORMA);
		variables[55] = new VariableSetup(57349,"FOA3",VariableSetup.WAVEFORMA);
		
		variables[6] = new VariableSetup(8,"AI1",VariableSetup.QNA412_CURRENT);
		variables[7] = new VariableSetup(9,"AI2",VariableSetup.QNA412_CURRENT);
		variables[8] = new VariableSetup(10,"AI3",VariableSetup.QNA412_CURRENT);
		variables[9] = new VariableSetup(12,"API1",VariableSetup.QNA412_POWER);
		variables[10] = new VariableSetup(14,"API2",VariableSetup.QNA412_POWER);
		variables[11] = new VariableSetup(16,"API3",VariableSetup.QNA412_POWER);
		variables[21] = new VariableSetup(13,"NAPI1",VariableSetup.QNA412_POWER);
		variables[22] = new VariableSetup(15,"NAPI2",VariableSetup.QNA412_POWER);
		variables[23] = new VariableSetup(17,"NAPI3",VariableSetup.QNA412_POWER);
		variables[15] = new VariableSetup(20,"IPI1",VariableSetup.QNA412_POWER);
		variables[16] = new VariableSetup(22,"IPI2",VariableSetup.QNA412_POWER);
		variables[17] = new VariableSetup(24,"IPI3",VariableSetup.QNA412_POWER);
		variables[27] = new VariableSetup(21,"NIPI1",VariableSetup.QNA412_POWER);
		variables[28] = new VariableSetup(23,"NIPI2",VariableSetup.QNA412_POWER);
		variables[29] = new VariableSetup(25,"NIPI3",VariableSetup.QNA412_POWER);
		variables[12] = new VariableSetup(28,"CPI1",VariableSetup.QNA412_POWER);
		variables[13] = new VariableSetup(30,"CPI2",VariableSetup.QNA412_POWER);
		variables[14] = new VariableSetup(32,"CPI3",VariableSetup.QNA412_POWER);
		variables[24] = new VariableSetup(29,"NCPI1",VariableSetup.QNA412_POWER);
		variables[25] = new VariableSetup(31,"NCPI2",VariableSetup.QNA412_POWER);
		variables[26] = new VariableSetup(33,"NCPI3",VariableSetup.QNA412_POWER);
		variables[18] = new VariableSetup(36,"PFI1",VariableSetup.QNA412_POWER);
		variables[19] = new VariableSetup(38,"PFI2",VariableSetup.QNA412_POWER);
		variables[20] = new VariableSetup(40,"PFI3",VariableSetup.QNA412_POWER);
		variables[30] = new VariableSetup(37,"NPFI1",VariableSetup.QNA412_POWER);
		variables[31] = new VariableSetup(39,"NPFI2",VariableSetup.QNA412_POWER);
		variables[32] = new VariableSetup(41,"NPFI3",VariableSetup.QNA412_POWER);
		variables[39] = new VariableSetup(45,"VAI",VariableSetup.QNA412_POWER);
		variables[40] = new VariableSetup(1022,"NVAI",VariableSetup.QNA412_POWER);
		variables[36] = new VariableSetup(17396,"DAI1",VariableSetup.QNA412_CURRENT);
		variables[37] = new VariableSetup(17397,"DAI2",VariableSetup.QNA412_CURRENT);
		variables[38] = new VariableSetup(17398,"DAI3",VariableSetup.QNA412_CURRENT);
		
		variables[44] = new VariableSetup(32814,"AE",VariableSetup.ENERGY);
		variables[47] = new VariableSetup(32815,"NAE",VariableSetup.ENERGY);
		variables[46] = new VariableSetup(32816,"IE",VariableSetup.ENERGY);
		variables[49] = new VariableSetup(32817,"NIE",VariableSetup.ENERGY);
		variables[45] = new VariableSetup(32818,"CE",VariableSetup.ENERGY);
		variables[48] = new VariableSetup(32819,"NCE",VariableSetup.ENERGY);
		
		variables[43] = new VariableSetup(1015,"VNI",VariableSetup.GENERIC);
		variables[42] = new VariableSetup(59,"ANI",VariableSetup.QNA412_CURRENT);
		
		//harmonics: codes of the first harmonic are plain, the following ones carry the 16384 flag
		variables[IDX_ARMV] = new VariableSetup(500,armVNameQNA[0], VariableSetup.GENERIC);
		variables[IDX_ARMV+1] = new VariableSetup(550,armVNameQNA[1], VariableSetup.GENERIC);
		variables[IDX_ARMV+2] = new VariableSetup(600,armVNameQNA[2], VariableSetup.GENERIC);
		
		variables[IDX_ARMA] = new VariableSetup(650,armANameQNA[0], VariableSetup.QNA412_ARMA);
		variables[IDX_ARMA+1] = new VariableSetup(700,armANameQNA[1], VariableSetup.QNA412_ARMA);
		variables[IDX_ARMA+2] = new VariableSetup(750,armANameQNA[2], VariableSetup.QNA412_ARMA);
		// i runs from 1 to 49, because (215-65)/3 is 50; the first group of three is written just
		// above with plain codes. Since + binds tighter than |, each code is (base+i)|16384, which
		// equals base+i+16384 while base+i stays below 16384. For example, harmonic 2 of the first
		// voltage phase gets 501|16384 = 16885. The bases step by 50, so i up to 49 never reaches
		// the next base.
		for(int i=1 /*del primo elemento ne ho 3 presi dalla lista*/;i<(IDX_ARMA-IDX_ARMV)/3;i++){
			// Slot IDX_ARMV+3*i+k takes name 3*i+k, so the slot order and the name order stay
			// aligned.
			variables[IDX_ARMV+3*i] = new VariableSetup(500+i|16384,armVNameQNA[3*i], VariableSetup.GENERIC);
			variables[IDX_ARMV+3*i+1] = new VariableSetup(550+i|16384,armVNameQNA[3*i+1], VariableSetup.GENERIC);
			variables[IDX_ARMV+3*i+2] = new VariableSetup(600+i|16384,armVNameQNA[3*i+2], VariableSetup.GENERIC);
			
			variables[IDX_ARMA+3*i] = new VariableSetup(650+i|16384,armANameQNA[3*i], VariableSetup.QNA412_ARMA);
			variables[IDX_ARMA+3*i+1] = new VariableSetup(700+i|16384,armANameQNA[3*i+1], VariableSetup.QNA412_ARMA);
			variables[IDX_ARMA+3*i+2] = new VariableSetup(750+i|16384,armANameQNA[3*i+2], VariableSetup.QNA412_ARMA);
		}
		
		//Digital Input
		for(int i=0; i<20; i++){
			// Every digital input gets code 0, the same code as slot 3. They can therefore be
			// reached by name or by slot, but a code lookup for 0 stops at slot 3 first.
			variables[IDX_DI+i] = new VariableSetup(0,dinameQNA[i], VariableSetup.DIGITALINPUT);
			
			// Each input takes three consecutive codes counting up from 905, so input i=0 gets 905
			// to 907 and input i=19 gets 962 to 964. The codes follow the name order of
			// pstDInameQNA.
			variables[IDX_PSTDI+3*i] = new VariableSetup(905+3*i,pstDInameQNA[3*i], VariableSetup.DIGITALINPUT);
			variables[IDX_PSTDI+3*i+1] = new VariableSetup(906+3*i,pstDInameQNA[3*i+1], VariableSetup.DIGITALINPUT);
			variables[IDX_PSTDI+3*i+2] = new VariableSetup(907+3*i,pstDInameQNA[3*i+2], VariableSetup.DIGITALINPUT);
		}
	}

}
