package com.huawei.baselibrary.model;

import java.util.List;

/**
 * Result intent for an inquiry. Unlike the commands list inside each reply, abilities starts null.
 */
public class InquiryResultIntent {

    private String intentSN;
    private String intentUi;
    private String intentCategoryId;
    private String relateAbilities;
    private String domainInfo;
    private List<InquiryAbilityReply> abilities;

    public void setIntentSN(String intentSN) {
        this.intentSN = intentSN;
    }

    public String getIntentSN() {
        return intentSN;
    }

    public void setIntentUi(String Ui) {
        this.intentUi = Ui;
    }

    public String getIntentUi() {
        return intentUi;
    }

    public void setIntentCategoryId(String intentCategoryId) {
        this.intentCategoryId = intentCategoryId;
    }

    public String getIntentCategoryId() {
        return intentCategoryId;
    }

    public void setAbilities(List<InquiryAbilityReply> abilities) {
        this.abilities = abilities;
    }

    public List<InquiryAbilityReply> getAbilities() {
        return abilities;
    }

    public void setRelateAbilities(String relateAbilities) {
        this.relateAbilities = relateAbilities;
    }

    public String getRelateAbilities() {
        return relateAbilities;
    }

    public String getDomainInfo() {
        return domainInfo;
    }

    public void setDomainInfo(String domainInfo) {
        this.domainInfo = domainInfo;
    }

    /**
     * Checks whether the first command of the first ability carries any items.
     *
     * @return true if there is no ability, command or item
     */
    public boolean noResult() {

        // Null and empty are treated alike as no result, and size() <= 0 acts only as an emptiness
        // test.
        if (abilities == null || abilities.size() <= 0) {
            return true;
        }
        List<InquiryResultCommand> commands = abilities.get(0).getCommands();
        if(commands == null || commands.size() <= 0) {
            return true;
        }
        // Only the first ability and its first command are examined, and later ones are ignored
        // even if they hold items. A first command without a body or template content counts as
        // no result.
        if (commands.get(0).getBody() == null || commands.get(0).getBody().getTemplateContent() == null) {
            return true;
        }
        List<ContentDef> items = commands.get(0).getBody().getTemplateContent().getItems();
        if(items == null || items.size() <= 0) {
            return true;
        }
        return false;
    }
}
