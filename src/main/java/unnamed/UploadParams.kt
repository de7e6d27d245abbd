package unnamed

/** One upload as the Dart side asks for it: temporary credentials, where it goes and under which key. */
data class UploadParams(
    val awsAccessKey: String,
    val awsSecretKey: String,
    val awsBucket: String,
    val awsKey: String,
    val awsEndPoint: String,
    val sessionToken: String,
)
