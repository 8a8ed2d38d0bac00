package be.ralbelio.rma.leach.fleach.reporting;

/**
 * One parameter line of the report: label, symbol, value and unit, underlined when the value is not the default.
 */
class ParameterData {
    private String[] values;
    private boolean underline;

    String[] getValues() {
        return values;
    }

    void setValues(String[] values) {
        this.values = values;
    }

    boolean isUnderline() {
        return underline;
    }

    void setUnderline(boolean underline) {
        this.underline = underline;
    }
}
