/*
 * Points FileXmlManager's base directory at a fresh temporary folder, so that
 * Utils_2.createDataBaseNorms and VersionManagerNorms write the user norms file there. What is
 * read back is compared with the defaults from the classpath resource. One test checks a save and
 * load round trip, one checks the default unbalance limits, and one updates an older, trimmed
 * file. Teardown restores the directory and deletes the file, then the norms folder, then the
 * temporary folder.
 */
package Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Base.Norms.VariableResult;

import Beans.DataBaseNorms;
import Beans.Filter;
import Beans.Norm;
import Beans.Parameter;
import Beans.Variable;

import Graphs.GVal;

import Versions.VersionManagerNorms;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The default norms shipped with the program, saved to the user's norms file and read back, and
 * the update of an older user file.
 */
public class NormsFileTest {

	private File dir;
	private String oldDir;

	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("norms").toFile();
		// The base directory is static, so the previous value is saved for tearDown to restore.
		oldDir = FileXmlManager.getBaseReportGeneratorFileDir();
		FileXmlManager.setBaseReportGeneratorFileDir(dir.getPath());
	}

	@After
	public void tearDown() {
		FileXmlManager.setBaseReportGeneratorFileDir(oldDir);
		// The file is deleted before its folder, and the folder before the temporary folder,
		// because File.delete does not remove a directory that still has entries.
		new File(dir, "norms/NormsFile.xnrm").delete();
		new File(dir, "norms").delete();
		dir.delete();
	}

	private static DataBaseNorms defaults() {
		// Each call parses the resource anew, so a test may change the returned object without
		// affecting later calls.
		return FileXmlManager.loadDataBaseNormsFromFile(NormsFileTest.class.getResourceAsStream("/resources/norms/NormsFile.xnrm"));
	}

	@Test
	public void defaultNormsSurviveASaveAndLoad() {
		// Builds the user norms file from the defaults; the check below shows it lands under norms
		// in the temporary folder.
		Utils_2.createDataBaseNorms();
		assertFalse(Utils_2.isNormListEmpty());
		assertTrue(new File(dir, "norms/NormsFile.xnrm").isFile());

		DataBaseNorms saved = FileXmlManager.loadDataBaseNormsFromFile();
		DataBaseNorms original = defaults();
		// The saved file carries the current NORM_VERSION.
		assertEquals(DataBaseNorms.NORM_VERSION, saved.getFileVersion());
		assertEquals(original.getNorms().size(), saved.getNorms().size());
		// Norms are matched by position, filters and variables by id, and parameters by type, so
		// the order of filters inside a norm may differ between the two files.
		for (int n = 0; n < original.getNorms().size(); n++) {
			Norm a = original.getNorms().get(n);
			Norm b = saved.getNorms().get(n);
			assertEquals(a.getId(), b.getId());
			assertEquals(a.getName(), b.getName());
			assertEquals(a.getFilterList().size(), b.getFilterList().size());
			for (Filter fa : a.getFilterList()) {
				Filter fb = b.getFilterById(fa.getId());
				assertNotNull(fb);
				assertEquals(fa.getType(), fb.getType());
				assertEquals(fa.getVariablesCount(), fb.getVariablesCount());
				for (Variable va : fa.getVariables()) {
					Variable vb = fb.getVariable(va.getId());
					assertNotNull(va.getId(), vb);
					for (Parameter p : va.getParameters())
						assertEquals(p.getValue(), vb.getParameter(p.getType()).getValue());
				}
			}
		}
		// The first default norm is EN 50160, and its VI1 variable has a base value of 230.
		Norm en = original.getNorms().get(0);
		assertTrue(en.isNormEN50160());
		assertEquals(230.0, en.getFilterList().get(0).getVariable("VI1").getParameter(Parameter.BASE_VALUE).getValue());
	}

	/**
	 * Twenty samples at x = 0 to 19, all with the same y, so the limit check sees one constant
	 * level.
	 */
	private static Vector<GVal> values(double y) {
		Vector<GVal> values = new Vector<GVal>();
		for (int i = 0; i < 20; i++)
			values.add(new GVal(i, y));
		return values;
	}

	@Test
	public void defaultUnbalanceLimitsAreUpperLimits() {
		// The count guards against a vacuous pass: exactly 3 imbalance or asymmetry variables must
		// have been checked.
		int checked = 0;
		for (Norm norm : defaults().getNorms())
			for (Filter filter : norm.getFilterList())
				if (filter.getType() == Filter.IMBALANCE_QUALITY || filter.getType() == Filter.ASYMMETRY_QUALITY)
					for (Variable v : filter.getVariables()) {
						// Limit 2 %: a realistic 0.5 % passes, 3 % does not.
						assertTrue(filter.getName(), new VariableResult(v, values(0.5)).isValidate());
						assertFalse(filter.getName(), new VariableResult(v, values(3.0)).isValidate());
						checked++;
					}
		assertEquals(3, checked);
	}

	@Test
	public void olderFileGetsTheMissingFiltersAndNewVersion() {
		// Simulates an old user file: the first norm loses its imbalance filter, the second norm
		// is removed and the version is set back.
		DataBaseNorms user = defaults();
		Norm en = user.getNorms().get(0);
		Filter removed = en.getFilterById(Filter.IMBALANCE_QUALITY_UUID);
		en.getFilterList().remove(removed);
		user.getNorms().remove(1);
		user.setFileVersion("20100101");

		// update returns true when it changed the file. It restores the filter and the norm count
		// and sets the current version.
		assertTrue(VersionManagerNorms.getInstance().update(user));
		assertEquals(DataBaseNorms.NORM_VERSION, user.getFileVersion());
		assertTrue(en.hasFilterWithId(Filter.IMBALANCE_QUALITY_UUID));
		assertEquals(defaults().getNorms().size(), user.getNorms().size());
		// Reading the file from disk again shows that update also saved its result.
		assertEquals(DataBaseNorms.NORM_VERSION, FileXmlManager.loadDataBaseNormsFromFile().getFileVersion());
		// A file already at this version is left as it is.
		assertFalse(VersionManagerNorms.getInstance().update(user));
	}
}
