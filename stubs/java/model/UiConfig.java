// Stand-in for the not-served UpdateAppUtils library: the look of the update dialog. The
// stand-in always shows the custom layout; the ui type is kept and not used.
package model;

public class UiConfig {

    private String uiType;
    private int customLayoutId;

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    public void setCustomLayoutId(int customLayoutId) {
        this.customLayoutId = customLayoutId;
    }

    public int getCustomLayoutId() {
        return customLayoutId;
    }
}
