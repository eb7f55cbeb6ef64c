package com.em.org.model;

import java.io.Serializable;

/** A label of a platform (dimension): one tab of the find screen, one choice when publishing. */
public class LabelVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer labelId;
    private String label;

    /**
     * Lets a reflection-based parser build the object and fill it through the setters.
     */
    public LabelVO() {
    }

    public LabelVO(Integer labelId, String label) {
        this.labelId = labelId;
        this.label = label;
    }

    public Integer getLabelId() {
        return labelId;
    }

    public void setLabelId(Integer labelId) {
        this.labelId = labelId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
