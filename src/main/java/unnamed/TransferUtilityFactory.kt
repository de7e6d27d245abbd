package unnamed

import android.content.Context
import com.amazonaws.auth.BasicSessionCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions

/**
 * Makes the TransferUtility for one upload: an S3 client signed with the temporary (session)
 * credentials the Dart side gets, sending to the endpoint it names, with the bucket in the path.
 */
class TransferUtilityFactory {

    /** Null when the endpoint is not a URL the client can send to. */
    fun create(context: Context, accessKey: String, secretKey: String, sessionToken: String, endPoint: String): TransferUtility? {
        return try {
            val client = AmazonS3Client(BasicSessionCredentials(accessKey, secretKey, sessionToken), Region.getRegion(Regions.US_EAST_1))
            client.setEndpoint(endPoint)
            client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
            // pauses the transfer while the network is lost and resumes it when it is back
            TransferNetworkLossHandler.getInstance(context.applicationContext)
            TransferUtility.builder().context(context.applicationContext).s3Client(client).build()
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
