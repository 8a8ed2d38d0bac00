/*
 * Checks the defaults of ProjectConfig for each contaminant type, its save and load round trip,
 * copying, reset, and how the step panels change it. Paths come from the static base dir, so each
 * test starts with a fresh temporary one. props turns save2String output back into Properties, so
 * two projects can be compared whole. Panels are built and driven inside
 * SwingUtilities.invokeAndWait.
 */
package be.ralbelio.rma.leach.fleach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.engine.Calc;
import be.ralbelio.rma.leach.engine.Engine;
import be.ralbelio.rma.leach.fleach.gui.Step02ProjectProperties;
import be.ralbelio.rma.leach.fleach.gui.Step05SoilProperties;
import be.ralbelio.rma.leach.fleach.gui.Step06MoContaminantProperties;
import be.ralbelio.rma.leach.fleach.gui.Step09Reactions;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectConfigTest {

	@TempDir
	File base;

	/**
	 * The base dir is static and shared: openedProjectComesBackWhole sets it elsewhere and copy
	 * overwrites it, so each test sets it again.
	 */
	@BeforeEach
	void useTempBaseDir() {
		ProjectConfig.setBaseDir(base.getAbsolutePath());
	}

	// every field and Config value, as the error dialog dumps them
	private static Properties props(ProjectConfig projectConfig) throws IOException {
		Properties props = new Properties();
		props.load(new StringReader(projectConfig.save2String()));
		return props;
	}

	@Test
	void defaultsHoldEveryValueThePanelsReadForEachType() {
		for (int type = 0; type <= 2; type++) {
			ProjectConfig projectConfig = new ProjectConfig();
			projectConfig.setContaminantType(type);
			Config config = projectConfig.getConfig();
			// These raw indices are used as they stand; each must hold a number for all three
			// types.
			for (int i : new int[] {0, 1, 2, 3, 16, 19, 20, 21, 22, 23, 25, 27, 28, 29, 32, 34, 35, 36, 38, 46, 50, 51, 54, 55, 57, 58}) {
				assertNotNull(config.get(i, Double.class), "index " + i);
			}
			for (int i : new int[] {5, 6, 17, 39, 44}) {
				assertFalse(config.get(i, Boolean.class));
			}
			for (int i : new int[] {13, 14, 15}) {
				assertTrue(config.getList(i, Double.class).isEmpty());
			}
			List<Double> factors = config.getList(Config.TIME_FACTOR, Double.class);
			// The default factors 0, 25, 50, 100, 200, 300, 400 give seven values, each larger
			// than the one before.
			assertEquals(7, factors.size());
			for (int k = 1; k < factors.size(); k++) {
				assertTrue(factors.get(k - 1) < factors.get(k));
			}
			for (int i : new int[] {4, 8, 9, 30, 31, 37}) {
				// For oil each of these holds one value per oil row, 13 in all; for types 0 and 1
				// a single default reads as a one-element list.
				assertEquals(type == 2 ? 13 : 1, config.getList(i, Double.class).size(), "index " + i);
			}
		}
		ProjectConfig projectConfig = new ProjectConfig();
		projectConfig.setContaminantType(2);
		Config config = projectConfig.getConfig();
		assertEquals(13, config.getList(Config.OIL_NAMES, String.class).size());
		// The nine nonzero weights 0.05+0.1+0.25+0.3+0.02+0.03+0.1+0.1+0.05 add up to 1.
		assertEquals(1.0, config.getList(Config.MO_WEIGHT_FRACTION1, Double.class).stream().mapToDouble(d -> d).sum(), 1e-9);
		assertEquals(1.0, config.getList(Config.MO_WEIGHT_FRACTION2, Double.class).stream().mapToDouble(d -> d).sum(), 1e-9);
		List<Double> times = config.getList(Config.TIME_STAMPS, Double.class);
		for (int k = 1; k < times.size(); k++) {
			assertTrue(times.get(k - 1) < times.get(k));
		}
		// The last stamp, 50, must lie at or below 399/400 of the horizon 100.0, which is 99.75.
		assertTrue(times.get(times.size() - 1) <= 399.0 / 400.0 * config.get(Config.T, Double.class));
		assertEquals(13, projectConfig.calcMineralOilMug(config, 0.5, 1.5).length);
		// tier 1 finds an oil phase for the default soil concentration (densities in mg/l)
		assertTrue(Calc.calcSrNapl1(config, Engine.runMineralOilScenario1(config)) > 0);
		// Back at type 0, the scalar defaults and the null MU_G of the reaction defaults return.
		projectConfig.setContaminantType(0);
		assertEquals(1.0, config.get(Config.KD1, Double.class));
		assertEquals(0.25, config.get(Config.T, Double.class));
		assertNull(config.get(Config.MU_G, Double.class));
	}

	@Test
	void newProjectIsWrittenUnderTheBaseDirAndSavedAgain() throws Exception {
		ProjectConfig projectConfig = new ProjectConfig();
		ProjectConfig typed = new ProjectConfig();
		typed.setProjectName("p1");
		typed.setRunName("r1");
		typed.setDescription("d1");
		SwingUtilities.invokeAndWait(() -> {
			// step 1 "new", as MainWindow does
			projectConfig.reset();
			projectConfig.setSrcFile(null);
			Step02ProjectProperties step2 = new Step02ProjectProperties(projectConfig);
			step2.loadConfig(typed);
			assertTrue(step2.ok4next());
		});
		// save creates the missing p1/r1 directories under the base dir before writing.
		projectConfig.save();
		File file = new File(base, "p1/r1/fleach3.cfg");
		assertEquals(file, projectConfig.getProjectConfigFile());
		assertEquals("d1", ProjectConfig.load(file).getDescription());
		projectConfig.getConfig().set(Config.Q, 0.5);
		// The second save writes over the same file, and the new Q is read back.
		projectConfig.save();
		assertEquals(0.5, ProjectConfig.load(file).getConfig().get(Config.Q, Double.class));
	}

	@Test
	void openedProjectComesBackWhole() throws Exception {
		ProjectConfig saved = new ProjectConfig();
		saved.setProjectName("p");
		saved.setRunName("r");
		saved.setContaminantType(2);
		saved.setScenario(2);
		saved.setUseStandardThreshold(false);
		saved.setDescriptionCustomThreshold("eigen norm");
		saved.setCalculatePlume(true);
		saved.setReady2runTier2(true);
		saved.save();
		File file = saved.getProjectConfigFile();
		// A different base dir shows that copy takes it from the loaded file: three parents up
		// from p/r/fleach3.cfg is the temporary dir.
		ProjectConfig.setBaseDir("elders");
		// chooseFile, then overwriteWith answered with yes
		ProjectConfig projectConfig = new ProjectConfig();
		// This value is set here but absent from the saved file, so copy must clear it: a null
		// value is never written and reads back as null.
		projectConfig.setMeasuredConcentration(3.0);
		projectConfig.copy(ProjectConfig.load(file));
		assertEquals(props(saved), props(projectConfig));
		assertNull(projectConfig.getMeasuredConcentration());
		assertEquals(file, projectConfig.getSrcFile());
		assertEquals(base.getAbsolutePath(), ProjectConfig.getBaseDir());
		// The same file with its version set to fleach2.0 must be refused.
		Path legacy = Files.writeString(base.toPath().resolve("fleach2.cfg"), Files.readString(file.toPath()).replace(">fleach3.0<", ">fleach2.0<"));
		assertThrows(IOException.class, () -> ProjectConfig.load(legacy.toFile()));
	}

	@Test
	void insertLoadsAnotherProjectIntoTheCurrentPanelOnly() throws Exception {
		ProjectConfig other = new ProjectConfig();
		other.setProjectName("o");
		other.setRunName("r");
		other.getConfig().set(Config.L, 20.0);
		// Both differ from the default 10.0, so the asserts can tell whose value each field holds.
		other.getConfig().set(Config.THRESHOLD, 99.0);
		other.save();
		ProjectConfig inserted = ProjectConfig.load(other.getProjectConfigFile());
		ProjectConfig projectConfig = new ProjectConfig();
		projectConfig.setProjectName("p");
		projectConfig.setRunName("r");
		SwingUtilities.invokeAndWait(() -> {
			Step05SoilProperties step5 = new Step05SoilProperties(projectConfig, null);
			step5.loadConfig(projectConfig);
			step5.doInsert(inserted);
			assertTrue(step5.ok4next());
		});
		// Per the asserts, inserting takes L from the other project but leaves THRESHOLD and the
		// project name alone.
		assertEquals(20.0, projectConfig.getConfig().get(Config.L, Double.class));
		assertEquals(10.0, projectConfig.getConfig().get(Config.THRESHOLD, Double.class));
		assertEquals("p", projectConfig.getProjectName());
	}

	@Test
	void restartDefaultAndEmptyGiveDefaultsOrEmptyFields() throws Exception {
		ProjectConfig projectConfig = new ProjectConfig();
		projectConfig.setProjectName("p");
		projectConfig.setContaminantType(2);
		projectConfig.setMeasuredConcentration(5.0);
		projectConfig.reset();
		// After reset every value matches a fresh project, including the type and the cleared name
		// and concentration.
		assertEquals(props(new ProjectConfig()), props(projectConfig));
		projectConfig.setProjectName("p");
		projectConfig.setRunName("r");
		Config config = projectConfig.getConfig();
		// Both are moved off their defaults so the panel actions can be seen to act.
		config.set(Config.Q, 1.0);
		config.set(Config.SOIL_EVAPORATION_SET, true);
		SwingUtilities.invokeAndWait(() -> {
			Step05SoilProperties step5 = new Step05SoilProperties(projectConfig, null);
			step5.loadConfig(projectConfig);
			step5.setDefault();
			assertTrue(step5.ok4next());
			Step09Reactions step9 = new Step09Reactions(null);
			step9.loadConfig(projectConfig);
			step9.empty();
			assertTrue(step9.ok4next());
			// The type is set to 2 first, so step 6 works on the 13 oil rows, and FOC1 is moved
			// off its default 0.01.
			projectConfig.setContaminantType(2);
			config.set(Config.FOC1, 0.2);
			Step06MoContaminantProperties step6 = new Step06MoContaminantProperties(config.getList(Config.OIL_NAMES, String.class), null);
			step6.loadConfig(projectConfig);
			step6.setDefault();
			assertTrue(step6.ok4next());
		});
		assertEquals(0.3, config.get(Config.Q, Double.class));
		assertFalse(config.get(Config.SOIL_EVAPORATION_SET, Boolean.class));
		assertEquals(0.01, config.get(Config.FOC1, Double.class));
		// KD1 keeps one value per oil.
		assertEquals(13, config.getList(Config.KD1, Double.class).size());
	}
}
