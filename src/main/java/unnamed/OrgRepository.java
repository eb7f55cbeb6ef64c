package unnamed;

import android.util.SparseArray;

import com.em.org.adapter.AdapterModel;
import com.em.org.entity.OrgInfo;

import java.util.List;

/**
 * OrgFragment's organisations (the account's OrgInfo rows, see ImageHelper): as list rows, and
 * replaced as a whole by what the server lists.
 */
public class OrgRepository extends ImageHelper {

    /** One row per organisation, keyed 0..n-1: mid the number, name the title, profile the poster. */
    public SparseArray<AdapterModel> getOrgModels() {
        SparseArray<AdapterModel> models = new SparseArray<AdapterModel>();
        List<OrgInfo> orgs = getOrgList();
        for (int i = 0; i < orgs.size(); i++) {
            AdapterModel model = new AdapterModel();
            model.setMid(String.valueOf(orgs.get(i).getOrgId()));
            model.setName(orgs.get(i).getTitle());
            model.setProfile(orgs.get(i).getPoster());
            // append fits since keys rise with i; the 0..n-1 keys let adapters read by position.
            models.append(i, model);
        }
        return models;
    }

    /** Makes these the account's organisations: rows of others are removed. */
    public void replaceOrgs(List<OrgInfo> orgs) {
        // The delete and the saves commit together, so a failure keeps the old list.
        db.beginTransaction();
        try {
            // An empty list leaves the account with no organisations.
            db.delete("OrgInfo", "me = ?", new String[]{me});
            for (OrgInfo info : orgs) {
                saveOrgInfo(info);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
