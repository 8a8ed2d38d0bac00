/*
 * Defines only string constants and no methods or mutable state, so the class works purely as a
 * shared table of fixed keyword text, with one constant holding a version label rather than a key.
 */
package be.ralbelio.rma.leach.fleach.legacy;

/**
 * Contains all keyword strings that are used in saving Fleach projects.
 */
public class Fleach1Constants {
	/**
	 * Holds the version value "2009_11", while VERSION below holds the key "version". The two
	 * names differ only in case, which Java treats as separate fields.
	 */
	public static final String version = "2009_11";

	/**
	 * Each value here is the literal keyword text, so changing a value changes what any code using
	 * the constant writes or matches.
	 */
	public static final String VERSION = "version";
	public static final String PROJECT_NAME = "projectnaam";
	public static final String RUN_NAME = "runnaam";
	public static final String DESCRIPTION = "omschrijving";
	public static final String CONTAMINANT_NAME = "naam contaminant";
	public static final String CONTAMINANT_DESCRIPTION = "omschrijving contaminant";
	public static final String BASE_SCENARIO = "basisscenario";
	public static final String METAL_CONTAMINANT = "zware metalen";
	public static final String Q = "q";
	public static final String RHO1 = "rho1";
	public static final String THETA1 = "theta1";
	/**
	 * DD1 and D1 hold "D1" and "d1", which differ only in case. They stay distinct keys only where
	 * keys are compared case-sensitively, and the same holds for DD2 and D2.
	 */
	public static final String DD1 = "D1";
	public static final String D1 = "d1";
	public static final String L = "L";
	public static final String I = "i";
	public static final String KAPPA = "k";
	public static final String K_VERVLUCHTING = "k_vervluchting";
	public static final String PHI = "phi";
	public static final String RHO2 = "rho2";
	public static final String D2 = "d2";
	public static final String X = "x";
	public static final String H = "h";
	public static final String DL = "dl";
	public static final String DD2 = "D2";
	public static final String S = "s";
	public static final String H_COEFF = "hCoef";
	public static final String DA = "da";
	public static final String KOC = "Koc";
	public static final String SANERINGSNORM_STANDAARD = "saneringsNormStandaard";
	public static final String SANERINGSNORM = "saneringsNormGebruikt";
	public static final String SANERINGSNORM_BESCHRIJVING = "saneringsNormBeschrijving";
	public static final String SANERINGSNORM_BODEM = "saneringsNormBodem";
	public static final String KD1 = "kd1";
	public static final String KD2 = "kd2";
	public static final String FOC1 = "foc1";
	public static final String FOC2 = "foc2";
	public static final String THETAA = "thetaa";
	public static final String KREAC = "kreactie";
	public static final String THALF1 = "thalf1";
	public static final String GAMMA1 = "gamma1";
	public static final String CGW0 = "cgw0";
	public static final String THALF2 = "thalf2";
	public static final String GAMMA2 = "gamma2";
	public static final String T = "t";
	public static final String TINI = "tindic";

	/**
	 * Unlike the single parameters above, these keys are named for series of values:
	 * concentrations per layer and per step, and timestamps.
	 */
	public static final String LAYER_CONCENTRATIONS = "layerConcentrations";
	public static final String STEP_CONCENTRATIONS = "stepConcentrations";
	public static final String STEP_INIT_CONCENTRATIONS = "stepInitConcentrations";
	public static final String TIMESTAMPS = "timestamps";

	/**
	 * These keys name whether each process option was selected.
	 */
	public static final String VERVLUCHTING_SET = "vervluchting geselecteerd";
	public static final String AFBRAAK_SET = "afbraak geselecteerd";
	public static final String PRODUCTIE_SET = "productie geselecteerd";
	public static final String AFBRAAK_VERZADIGD_SET = "afbraak verzadigd geselecteeerd";
	public static final String PRODUCTIE_VERZADIGD_SET = "productie verzadigd geselecteerd";

	public static final String OUTPUT_RECEPTOR_SET = "OutputConcentratieReceptorSet";
	public static final String OUTPUT_BODEMKWALITEIT_SET = "OutputBodemkwaliteitSet";
	public static final String OUTPUT_GRONDWATERPLUIM_SET = "OutputGrondWaterPluimSet";

	/**
	 * These values begin with an underscore, so they can be appended to another key. For example,
	 * OUTPUT_RECEPTOR_SET + _XLOW gives "OutputConcentratieReceptorSet_xStart".
	 */
	public static final String _XLOW = "_xStart";
	public static final String _XHIGH = "_xStop";
	public static final String _CONCENTRATION = "_concentratie";
	public static final String _TLOW = "_tStart";
	public static final String _THIGH = "_tStop";
	public static final String _VALUE = "_value";

	/**
	 * As with the suffixes above, appending this to a key gives a name such as "timestamps_count".
	 */
	public static final String _COUNT = "_count";

}
