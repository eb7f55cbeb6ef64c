package unnamed;

import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.set.EditUser;

import org.apache.commons.lang.StringUtils;

import java.util.HashMap;

/**
 * EditUser's "保存": takes the nickname, gender, school, career, birthday and signature from the
 * screen and sends them through the screen's RegisterData (/auth/user/modify), which keeps the
 * server's answer as the cached profile. A blank nickname is refused before anything is sent;
 * blank other fields are not sent. On success the profile screens are told to reload
 * (DAO_MYSELF_UPDATE) and the editor closes; a refusal or a failed connection is told in a toast.
 */
public class SaveProfileTask implements Runnable, BaseHttp.HttpCallback {

    private final EditUser activity;

    public SaveProfileTask(EditUser activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String name = EditUser.getNameInput(activity).getText().toString().trim();
        // With a blank nickname nothing is stored on the screen or sent.
        if (StringUtils.isBlank(name)) {
            AppContext.getInstance().showToast("昵称不能为空");
            return;
        }
        // The screen's values are updated before the request, so they hold the typed text even
        // when the save fails.
        EditUser.setName(activity, name);
        EditUser.setGender(activity, textOf(EditUser.getGenderText(activity).getText()));
        EditUser.setSchool(activity, textOf(EditUser.getSchoolText(activity).getText()));
        EditUser.setCareer(activity, textOf(EditUser.getCareerInput(activity).getText()));
        EditUser.setBirthday(activity, textOf(EditUser.getBirthdayText(activity).getText()));
        EditUser.setMotto(activity, textOf(EditUser.getMottoInput(activity).getText()));

        // Blank optional fields are null here and are not sent, so only a nickname is sure to go
        // out.
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("name", EditUser.getName(activity));
        fields.put("gender", EditUser.getGender(activity));
        fields.put("school", EditUser.getSchool(activity));
        fields.put("career", EditUser.getCareer(activity));
        fields.put("birthday", EditUser.getBirthday(activity));
        fields.put("motto", EditUser.getMotto(activity));
        EditUser.getUserInfoSaver(activity).save(fields, this);
    }

    /** The trimmed text, or null when it is blank (RegisterData leaves null fields out). */
    private static String textOf(CharSequence text) {
        // For example, "  " gives null and " a " gives "a"; a null text gives null.
        String value = text == null ? null : text.toString().trim();
        return StringUtils.isBlank(value) ? null : value;
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showToast("网络连接失败，请稍后再试");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        // Reached only when the server reports success; a refusal leaves the editor open.
        ConfigUtils.put("DAO_MYSELF_UPDATE", true);
        AppContext.getInstance().showToast("资料已保存");
        activity.finish();
    }
}
