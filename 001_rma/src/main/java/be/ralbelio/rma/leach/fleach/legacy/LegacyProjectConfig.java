/*
 * Holds a project's settings under fixed integer codes, stored through Configuration with the
 * code's decimal text as key ("5") or code plus row index ("32_0") for table rows. One constructor
 * converts an older XML properties file keyed by Fleach1Constants names, renaming each entry to
 * its code, scaling T and deriving MZ and DL; the other reopens a Base64-encoded file named
 * fleach2.cfg, checks its version and fills defaults for entries it may lack. Neither constructor
 * enables autoSave, so later changes stay in memory unless a caller turns it on.
 */
package be.ralbelio.rma.leach.fleach.legacy;

import be.ralbelio.rma.leach.tools.NumberTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LegacyProjectConfig extends Configuration {
	/**
	 * Expected version of a saved file; it hides the inherited field of the same name and is
	 * passed to readFromFile.
	 */
	private static final String version = "fleach2.0";

	public static final String FILENAME = "fleach2.cfg";

	/**
	 * Values of the CONTAMINANT parameter; conversion only ever stores HEAVY_METAL or OTHER.
	 */
	public static final int HEAVY_METAL = 0, OTHER = 1, MINERAL_OIL = 2;

	/**
	 * These codes become the stored keys, so changing a number orphans values in files already
	 * saved under it.
	 */
	public static final int PROJECT_NAME = 0, RUN_NAME = 1, RUN_DESCRIPTION = 2, SCENARIO = 3,

	CONTAMINANT = 4,

	Q = 5, RHO1 = 6, THETA_1 = 7, D1 = 8, L = 9, I = 10, K = 11, THETA_S = 12, RHO2 = 13,
			D = 14, X = 15, MZ = 16, DL = 17, D2 = 18, CONTAMINANT_NAME = 19,
			CONTAMINANT_DESCRIPTION = 20, S = 21, H = 22, DA = 23, KOC = 24,
			FOC1 = 25, KD1 = 26, FOC2 = 27, KD2 = 28, CGW0 = 29, Z = 30,
			VERTICAL_LAYERS = 31, Z_BEGIN = 32, Z_END = 33, Z_CONCENTRATION = 34,
			HORIZONTAL_STEPS = 35, X_BEGIN = 36, X_END = 37, X_CONCENTRATION = 38,

			SOIL_EVAPORATION_SET = 39, THETA_A = 40, MU_G = 41, SOIL_DECOMPOSITION_SET = 42,
			THALF1 = 43, SOIL_PRODUCTION_SET = 44, GAMMA1 = 45, AQUIFER_DECOMPOSITION_SET = 46,
			THALF2 = 47, AQUIFER_PRODUCTION_SET = 48, GAMMA2 = 49, T = 50,

			BSN_STANDARD = 51, BSN_USE_CUSTOM = 52, BSN_CUSTOM_VALUE = 53, BSN_CUSTOM_DESCRIPTION = 54,
			BSN_SOIL = 55,

			ADDITION_SET = 56, ADDITION_STEPS = 57, STEP_BEGIN = 58, STEP_END = 59, STEP_CONCENTRATION = 60, OUTPUT_RECEPTOR_SET = 61,
			OUTPUT_SOIL_SET = 62, OUTPUT_PLUME_SET = 63, OIL_COUNT = 64, MW = 65, RHO_NA = 66,
			GEWP = 67, CBMO = 68, OIL_NAME = 69, CGWCRIT = 70, CGWCRITMO = 71,
			D_0 = 72, D_1 = 73, MEASURED_CONCENTRATION = 74,
			BPR_STEP2_REQUIRED = 75;

	/**
	 * Every entry read here is required: an absent key makes equals, Double.parseDouble or
	 * Integer.parseInt throw, aborting construction.
	 */
	public LegacyProjectConfig(File fleach1ConfigFile) throws IOException {
		InputStream is = new FileInputStream(fleach1ConfigFile.getAbsolutePath());
		Properties tmp = new Properties();
		tmp.loadFromXML(is);
		is.close();
		if (!Fleach1Constants.version.equals(
				tmp.getProperty(Fleach1Constants.VERSION)))
			throw new IOException("Invalid version"); // cannot convert older versions

		setStringParameter(PROJECT_NAME, tmp.getProperty(Fleach1Constants.PROJECT_NAME));
		setStringParameter(RUN_NAME, tmp.getProperty(Fleach1Constants.RUN_NAME));
		setStringParameter(RUN_DESCRIPTION, tmp
				.getProperty(Fleach1Constants.DESCRIPTION));
		
		setStringParameter(CONTAMINANT_NAME, tmp
				.getProperty(Fleach1Constants.CONTAMINANT_NAME));
		setStringParameter(CONTAMINANT_DESCRIPTION, tmp
				.getProperty(Fleach1Constants.CONTAMINANT_DESCRIPTION));
		
		setIntParameter(SCENARIO, Integer.parseInt(tmp
				.getProperty(Fleach1Constants.BASE_SCENARIO)));
		
		// Any text other than "true" gives OTHER. Storing HEAVY_METAL clears the attenuation
		// flags, but those are read again from the file further down, so the file's values win.
		setIntParameter(CONTAMINANT, tmp
				.getProperty(Fleach1Constants.METAL_CONTAMINANT).equals("true") ? HEAVY_METAL : OTHER);
		setDoubleParameter(Q, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.Q)));
		setDoubleParameter(RHO1, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.RHO1)));
		setDoubleParameter(THETA_1, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.THETA1)));
		setDoubleParameter(D1, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.DD1)));
		// Codes and old keys do not share names: Z comes from D1, D1 from DD1, D from D2, D2 from
		// DD2, K from KAPPA and THETA_S from PHI.
		setDoubleParameter(Z, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.D1)));
		setDoubleParameter(L, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.L)));
		setDoubleParameter(I, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.I)));
		setDoubleParameter(K, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.KAPPA)));
		setDoubleParameter(THETA_S, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.PHI)));
		setDoubleParameter(RHO2, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.RHO2)));
		setDoubleParameter(D, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.D2)));
		setDoubleParameter(X, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.X)));
		setDoubleParameter(D2, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.DD2)));
		setDoubleParameter(S, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.S)));
		setDoubleParameter(H, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.H_COEFF)));
		setDoubleParameter(DA, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.DA)));
		setDoubleParameter(KOC, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.KOC)));
		
		setDoubleParameter(BSN_CUSTOM_VALUE, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.SANERINGSNORM)));
		setDoubleParameter(BSN_STANDARD, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.SANERINGSNORM_STANDAARD)));
		setStringParameter(BSN_CUSTOM_DESCRIPTION, tmp
				.getProperty(Fleach1Constants.SANERINGSNORM_BESCHRIJVING));
		setDoubleParameter(BSN_SOIL, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.SANERINGSNORM_BODEM)));
		// Must follow both BSN values; the custom norm counts as used only when it differs from
		// the standard according to NumberTools.equal.
		setBooleanParameter(BSN_USE_CUSTOM, !NumberTools.equal(getDoubleParameter(BSN_CUSTOM_VALUE),
				getDoubleParameter(BSN_STANDARD)));

		setDoubleParameter(KD1, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.KD1)));
		setDoubleParameter(KD2, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.KD2)));
		setDoubleParameter(FOC1, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.FOC1)));
		setDoubleParameter(FOC2, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.FOC2)));
		setDoubleParameter(CGW0, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.CGW0)));

		// time is stored divided by 400
		setDoubleParameter(T, Double.parseDouble(tmp
				.getProperty(Fleach1Constants.T)) / 400.0);

		// Row counts are stored first because each loop bound is re-read from the stored count;
		// two layers fill keys 32_0, 32_1, 33_0, 33_1, 34_0 and 34_1.
		setIntParameter(VERTICAL_LAYERS, Integer.parseInt(tmp
				.getProperty(Fleach1Constants.LAYER_CONCENTRATIONS + Fleach1Constants._COUNT)));
		for (int i = 0; i < getIntParameter(VERTICAL_LAYERS); i++) {
			setDoubleParameter(Z_BEGIN, i, Double.parseDouble(tmp
					.getProperty(Fleach1Constants.LAYER_CONCENTRATIONS + i
							+ Fleach1Constants._XLOW)));
			setDoubleParameter(Z_END, i, Double.parseDouble(tmp
					.getProperty(Fleach1Constants.LAYER_CONCENTRATIONS + i
							+ Fleach1Constants._XHIGH)));
			setDoubleParameter(Z_CONCENTRATION, i, Double.parseDouble(tmp
					.getProperty(Fleach1Constants.LAYER_CONCENTRATIONS + i
							+ Fleach1Constants._CONCENTRATION)));
		}

		// stepInitConcentrations is a string array with:
		// horizontal start, horizontal end, concentration
		setIntParameter(HORIZONTAL_STEPS, Integer.parseInt(tmp
				.getProperty(Fleach1Constants.STEP_INIT_CONCENTRATIONS + Fleach1Constants._COUNT)));
		for (int i = 0; i < getIntParameter(HORIZONTAL_STEPS); i++) {
			setDoubleParameter(X_BEGIN, i, Double.parseDouble(tmp
					.getProperty(Fleach1Constants.STEP_INIT_CONCENTRATIONS + i
							+ Fleach1Constants._XLOW)));
			setDoubleParameter(X_END, i, Double.parseDouble(tmp
					.getProperty(Fleach1Constants.STEP_INIT_CONCENTRATIONS + i
							+ Fleach1Constants._XHIGH)));
			setDoubleParameter(X_CONCENTRATION, i, Double.parseDouble(tmp
					.getProperty(Fleach1Constants.STEP_INIT_CONCENTRATIONS + i
							+ Fleach1Constants._CONCENTRATION)));
		}

		// ADDITION SETTINGS
		// tColumn, concentrationColumn
		setIntParameter(ADDITION_STEPS, Integer.parseInt(tmp
				.getProperty(Fleach1Constants.STEP_CONCENTRATIONS + Fleach1Constants._COUNT)));
		for (int i = 0; i < getIntParameter(ADDITION_STEPS); i++) {
			setDoubleParameter(STEP_BEGIN, i, Double.parseDouble(tmp
					.getProperty(Fleach1Constants.STEP_CONCENTRATIONS + i
							+ Fleach1Constants._TLOW)));
			setDoubleParameter(STEP_END, i, Double.parseDouble(tmp
					.getProperty(Fleach1Constants.STEP_CONCENTRATIONS + i
							+ Fleach1Constants._THIGH)));
			setDoubleParameter(STEP_CONCENTRATION, i, Double.parseDouble(tmp
					.getProperty(Fleach1Constants.STEP_CONCENTRATIONS + i
							+ Fleach1Constants._CONCENTRATION)));
		}

		// ATTENUATION SETTINGS

		// vervluchting
		setBooleanParameter(SOIL_EVAPORATION_SET, tmp
				.getProperty(Fleach1Constants.VERVLUCHTING_SET).equals("true"));
		// The value is read only when its flag is true, so a disabled setting leaves MU_G unset
		// and the file may omit it; the four blocks below follow the same rule.
		if (getBooleanParameter(SOIL_EVAPORATION_SET))
			setDoubleParameter(MU_G, Double
					.parseDouble(tmp.getProperty(Fleach1Constants.K_VERVLUCHTING)));
		// afbraak
		setBooleanParameter(SOIL_DECOMPOSITION_SET, tmp.getProperty(
				Fleach1Constants.AFBRAAK_SET).equals("true"));
		if (getBooleanParameter(SOIL_DECOMPOSITION_SET)) 
			setDoubleParameter(THALF1, Double.parseDouble(tmp
					.getProperty(Fleach1Constants.THALF1)));
		
		// productie
		setBooleanParameter(SOIL_PRODUCTION_SET, tmp
				.getProperty(Fleach1Constants.PRODUCTIE_SET).equals("true"));
		if (getBooleanParameter(SOIL_PRODUCTION_SET)) 
			setDoubleParameter(GAMMA1, Double.parseDouble(tmp
					.getProperty(Fleach1Constants.GAMMA1)));
		
		setBooleanParameter(AQUIFER_PRODUCTION_SET, tmp
				.getProperty(Fleach1Constants.PRODUCTIE_VERZADIGD_SET).equals(
						"true"));
		if (getBooleanParameter(AQUIFER_PRODUCTION_SET)) 
			setDoubleParameter(GAMMA2, Double.parseDouble(tmp
					.getProperty(Fleach1Constants.GAMMA2)));
		
		// afbraak
		setBooleanParameter(AQUIFER_DECOMPOSITION_SET, tmp.getProperty(
				Fleach1Constants.AFBRAAK_VERZADIGD_SET).equals("true"));
		if (getBooleanParameter(AQUIFER_DECOMPOSITION_SET)) 
			setDoubleParameter(THALF2, Double.parseDouble(tmp
					.getProperty(Fleach1Constants.THALF2)));

		// Output switches are read unconditionally, so all three keys must be present.
		setBooleanParameter(OUTPUT_RECEPTOR_SET, tmp
				.getProperty(Fleach1Constants.OUTPUT_RECEPTOR_SET).equals("true"));
		setBooleanParameter(OUTPUT_SOIL_SET, tmp.getProperty(
				Fleach1Constants.OUTPUT_BODEMKWALITEIT_SET).equals("true"));
		setBooleanParameter(OUTPUT_PLUME_SET, tmp.getProperty(
				Fleach1Constants.OUTPUT_GRONDWATERPLUIM_SET).equals("true"));

		// calculate values for mz and dl
		// #####mz#######

		double Q  = getDoubleParameter(LegacyProjectConfig.Q);
		double L  = getDoubleParameter(LegacyProjectConfig.L);
		double I  = getDoubleParameter(LegacyProjectConfig.I);
		double K  = getDoubleParameter(LegacyProjectConfig.K);
		double D  = getDoubleParameter(LegacyProjectConfig.D);
		// Example: D=10, L=100, Q=0.3, I=0.01, K=30 gives I*K*D=3, L*Q=30, exp(-10) about
		// 0.0000454 and mz about 9.9995.
		double mz = D * (1 - Math.exp(-L * Q / (I * K * D)));
		double vd = Math.sqrt(0.0112) * L + mz;
		// Adding sqrt(0.0112)*L (about 0.1058*L, here 10.58) gives vd about 20.58, and the minimum
		// caps mz at D, so mz is 10 in the example and never exceeds D.
		mz = Math.min(vd, D);
		setDoubleParameter(MZ, mz);

		// #####dl#######
		double dl = (Q * L + I * K * mz) / (Q * L);
		// DL equals 1 + I*K*mz/(Q*L); with the example, (30 + 0.01*30*10)/30 = 33/30 = 1.1.
		setDoubleParameter(DL, dl);

		// measured concentration: not present in fleach 1.0, so give default value
		setDoubleParameter(MEASURED_CONCENTRATION, 0.0);
		// Also absent from the old format; defaults to true so the flow continues to step 2,
		// matching the String constructor's default.
		setBooleanParameter(BPR_STEP2_REQUIRED, true);
		
		
	}

	/**
	 * Only a file whose name is exactly fleach2.cfg is accepted; any other name throws IOException
	 * without reading anything.
	 */
	public LegacyProjectConfig(String filename) throws IOException, InvalidValueException {
		File f = new File(filename);
		if (f.getName().equals(FILENAME)) {
			// Save location and Base64 mode are set first because readFromFile reads from
			// saveLocation and encodes the version key according to useBase64.
			setSaveLocation(f.getAbsolutePath());
			useBase64 = true;
			readFromFile(version);
			if (getStringProperty(VERSION_PROPERTY).equals(version)) {
				// With false, setAutoSave neither changes the location nor writes, so autoSave
				// stays off.
				setAutoSave(false, f.getAbsolutePath());
			} else
				throw new InvalidValueException(filename
						+ " has unsupported version.");
			// handle parameters that were not present in version 1.0 of this file format
			try {
				// A missing entry comes back as null through getDoubleParameter's exception
				// mapping; either route stores the default 0.0.
				if (getDoubleParameter(MEASURED_CONCENTRATION) == null)
					setDoubleParameter(MEASURED_CONCENTRATION, 0.0);
			} catch (NumberFormatException nfe) {
				setDoubleParameter(MEASURED_CONCENTRATION, 0.0);
			}
			try {
				// Read only to test presence: in Base64 mode a missing key throws
				// NullPointerException from the decode step, handled below.
				getBooleanParameter(BPR_STEP2_REQUIRED);
			} catch (NumberFormatException nfe) {
				setBooleanParameter(BPR_STEP2_REQUIRED, true);// default: go through to step 2
			} catch (NullPointerException npe) {
				setBooleanParameter(BPR_STEP2_REQUIRED, true);
			}
			return;
		}
		throw new IOException("Invalid filename");
	}

	public String getStringParameter(int parameter) {
		// Keys are the code's decimal text, so RUN_NAME is stored under "1".
		return getStringProperty(parameter + "");
	}

	public int getIntParameter(int parameter) {
		// Unlike the Double getter, a missing or non-numeric value throws NumberFormatException
		// here.
		return getIntProperty(parameter + "");
	}

	/**
	 * returns null instead of throwing a NumberFormatException
	 * @param parameter
	 * @return double
	 */
	public Double getDoubleParameter(int parameter) {
		try {
			// The result is boxed, so callers test absence with null instead of catching.
			return getDoubleProperty(parameter + "");
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public double getDoubleParameter(int parameter, int index) {
		// Indexed rows use code, underscore and index, so Z_BEGIN row 2 becomes "32_2"; a missing
		// row throws NumberFormatException.
		return getDoubleProperty(parameter + "_" + index);
	}

	public boolean getBooleanParameter(int parameter) {
		return getBooleanProperty(parameter + "");
	}

	public void setStringParameter(int parameter, String value)
			throws IOException {
		setStringProperty(parameter + "", value);
	}

	public void setIntParameter(int parameter, int value) throws IOException {
		setIntProperty(parameter + "", value);
		// Storing HEAVY_METAL also sets all five attenuation flags to false; any other value
		// leaves them as they were. With autoSave on, each of these writes saves the file.
		if (parameter == CONTAMINANT) {
			if (value == HEAVY_METAL) {
				int[] params = {SOIL_DECOMPOSITION_SET, SOIL_EVAPORATION_SET,
						SOIL_PRODUCTION_SET, AQUIFER_DECOMPOSITION_SET,
						AQUIFER_PRODUCTION_SET};
				for (int i = 0; i < params.length; i++)
					setBooleanParameter(params[i], false);
			}
		}
	}

	public void setDoubleParameter(int parameter, double value)
			throws IOException {
		setDoubleProperty(parameter + "", value);
	}

	public void setDoubleParameter(int parameter, int index, double value)
			throws IOException {
		setDoubleProperty(parameter + "_" + index, value);
	}

	public void setBooleanParameter(int parameter, boolean value)
			throws IOException {
		setBooleanProperty(parameter + "", value);
	}	
}
