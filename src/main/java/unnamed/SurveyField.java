package unnamed;

/**
 * The survey facts a project records for its report: the survey's code and number and the date
 * it was surveyed.
 */
public enum SurveyField {
    CODE,
    NUMBER,
    DATE_SURVEY
}
