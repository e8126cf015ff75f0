package app.core.main.report

/**
 * Error types of an APM report (ApmData.te): E1 network, E2 bad or missing data, E3 HTTP status,
 * E4 input/output, E5 any other failure.
 */
enum class ApmErrorCode(val code: String) {
    E1("E1"), E2("E2"), E3("E3"), E4("E4"), E5("E5")
}
