/*
 * Holds one mutable set of typesetting settings: the base font and size, scaling factors for
 * styles and paragraph types, the page size with its four margins, widow and orphan minimums, and
 * two flags. Each value sits in a field with a plain getter and setter, and none is validated.
 * getClone copies the whole set, so a caller can change the copy without touching the original's
 * own fields.
 */
package be.ralbelio.rma.pdfcreator.renderer;

import be.ralbelio.rma.pdfcreator.model.font.Font;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * Implementing Cloneable is what lets Object.clone in getClone work; without it, clone would throw
 * CloneNotSupportedException.
 */
public class Layout implements Cloneable {
    // Base description
    private Font font;
    private float fontSize = 12;

    // Styling
    private float superSubFactor = .7f;
    /**
     * Each factor below is stored exactly as given, so zero or negative values are accepted here.
     */
    private float headerFooterFactor = .7f;
    private float lineHeightFactor = 1.25f;
    private float paragraphLeadingSpaceFactor = 0.6f;
    private float paragraphTrailingSpaceFactor = 0.0f;
    private float underlineFactor = 0.2f;
    private float superRiseFactor = 0.4f;
    private float subLowerFactor = 0.2f;

    // Paragraph types
    private float titleFactor = 2;
    private float h1Factor = 1.5f;
    private float h2Factor = 1.3f;
    private float h3Factor = 1.1f;

    // Page layout (page size in points, margins in mm)
    private PDRectangle pageSize = PDRectangle.A4;
    private float topMargin = 25;
    private float bottomMargin = 25;
    private float leftMargin = 25;
    private float rightMargin = 25;

    /**
     * Both minimums are plain ints with no lower bound, so zero or negative counts are stored
     * unchanged.
     */
    private int minWidowSize = 3;
    private int minOrphanSize = 3;

    private boolean removeOrphanTitles = true;

    private boolean underline = false;


    /**
     * The copy is shallow: primitive and boolean fields are duplicated, but the clone shares the
     * same Font and PDRectangle objects as the original. Calling a setter on the clone replaces
     * only the clone's reference, while changing state inside a shared object shows through both
     * layouts. The catch only turns the checked exception into an unchecked one.
     */
    public Layout getClone() {
        try {
            return (Layout) clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Failed to clone layout", e);
        }
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public float getFontSize() {
        return fontSize;
    }

    /**
     * The size is not checked, so a zero or negative value is kept as is.
     */
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public float getSuperSubFactor() {
        return superSubFactor;
    }

    public void setSuperSubFactor(float superSubFactor) {
        this.superSubFactor = superSubFactor;
    }

    public float getHeaderFooterFactor() {
        return headerFooterFactor;
    }

    public void setHeaderFooterFactor(float headerFooterFactor) {
        this.headerFooterFactor = headerFooterFactor;
    }

    public float getLineHeightFactor() {
        return lineHeightFactor;
    }

    public void setLineHeightFactor(float lineHeightFactor) {
        this.lineHeightFactor = lineHeightFactor;
    }

    public float getParagraphLeadingSpaceFactor() {
        return paragraphLeadingSpaceFactor;
    }

    public void setParagraphLeadingSpaceFactor(float paragraphLeadingSpaceFactor) {
        this.paragraphLeadingSpaceFactor = paragraphLeadingSpaceFactor;
    }

    public float getParagraphTrailingSpaceFactor() {
        return paragraphTrailingSpaceFactor;
    }

    public void setParagraphTrailingSpaceFactor(float paragraphTrailingSpaceFactor) {
        this.paragraphTrailingSpaceFactor = paragraphTrailingSpaceFactor;
    }

    public float getUnderlineFactor() {
        return underlineFactor;
    }

    public void setUnderlineFactor(float underlineFactor) {
        this.underlineFactor = underlineFactor;
    }

    public float getSuperRiseFactor() {
        return superRiseFactor;
    }

    public void setSuperRiseFactor(float superRiseFactor) {
        this.superRiseFactor = superRiseFactor;
    }

    public float getSubLowerFactor() {
        return subLowerFactor;
    }

    public void setSubLowerFactor(float subLowerFactor) {
        this.subLowerFactor = subLowerFactor;
    }

    public float getTitleFactor() {
        return titleFactor;
    }

    public void setTitleFactor(float titleFactor) {
        this.titleFactor = titleFactor;
    }

    public float getH1Factor() {
        return h1Factor;
    }

    public void setH1Factor(float h1Factor) {
        this.h1Factor = h1Factor;
    }

    public float getH2Factor() {
        return h2Factor;
    }

    public void setH2Factor(float h2Factor) {
        this.h2Factor = h2Factor;
    }

    public float getH3Factor() {
        return h3Factor;
    }

    public void setH3Factor(float h3Factor) {
        this.h3Factor = h3Factor;
    }

    public PDRectangle getPageSize() {
        return pageSize;
    }

    /**
     * The given rectangle is stored by reference, so later changes to it by the caller show up in
     * this layout.
     */
    public void setPageSize(PDRectangle pageSize) {
        this.pageSize = pageSize;
    }

    public float getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(float topMargin) {
        this.topMargin = topMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(float bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(float leftMargin) {
        this.leftMargin = leftMargin;
    }

    public float getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(float rightMargin) {
        this.rightMargin = rightMargin;
    }

    public int getMinWidowSize() {
        return minWidowSize;
    }

    public void setMinWidowSize(int minWidowSize) {
        this.minWidowSize = minWidowSize;
    }

    public int getMinOrphanSize() {
        return minOrphanSize;
    }

    public void setMinOrphanSize(int minOrphanSize) {
        this.minOrphanSize = minOrphanSize;
    }

    public boolean isRemoveOrphanTitles() {
        return removeOrphanTitles;
    }

    public void setRemoveOrphanTitles(boolean removeOrphanTitles) {
        this.removeOrphanTitles = removeOrphanTitles;
    }

    public boolean isUnderline() {
        return underline;
    }

    /**
     * This boolean flag is separate from underlineFactor; setting one leaves the other unchanged.
     */
    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

}
