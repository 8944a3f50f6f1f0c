package Versions;

import Beans.DataBaseNorms;
import Beans.Filter;
import Beans.Norm;

import Utils.FileXmlManager;
import Utils.Utils_2;

/**
 * Brings a user norms file written by an older version up to DataBaseNorms.NORM_VERSION: the
 * norms and filters of the default norms file that the user file lacks are added to it, and the
 * file is saved with the new version. Norms and filters already there are left as the user has
 * them.
 */
public class VersionManagerNorms {

	private static VersionManagerNorms instance = null;

	private VersionManagerNorms() {
	}

	public static synchronized VersionManagerNorms getInstance() {
		if (instance == null)
			instance = new VersionManagerNorms();
		return instance;
	}

	/**
	 * Versions are dates written as yyyyMMdd, so they compare as text. A file without a version is
	 * older than any.
	 * @return true if the norms were updated and saved.
	 */
	public boolean update(DataBaseNorms norms) {
		if (norms == null || norms.getNorms() == null)
			return false;
		String version = norms.getFileVersion();
		if (version != null && version.trim().compareTo(DataBaseNorms.NORM_VERSION) >= 0)
			return false;

		DataBaseNorms defaults = FileXmlManager.loadDataBaseNormsFromFile(Utils_2.class.getResourceAsStream("/resources/norms/NormsFile.xnrm"));
		if (defaults != null && defaults.getNorms() != null) {
			for (Norm defaultNorm : defaults.getNorms()) {
				Norm userNorm = null;
				for (Norm norm : norms.getNorms()) {
					if (norm.getId() != null && norm.getId().equals(defaultNorm.getId())) {
						userNorm = norm;
						break;
					}
				}
				if (userNorm == null) {
					norms.getNorms().add(defaultNorm);
					continue;
				}
				if (defaultNorm.getFilterList() == null)
					continue;
				for (Filter filter : defaultNorm.getFilterList()) {
					if (!userNorm.hasFilterWithId(filter.getId()))
						userNorm.addFilter(filter);
				}
			}
		}
		norms.setFileVersion(DataBaseNorms.NORM_VERSION);
		return FileXmlManager.saveNormsToFile(norms);
	}
}
