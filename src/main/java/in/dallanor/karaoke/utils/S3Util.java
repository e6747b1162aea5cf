/*
 * Lazily builds one shared Cognito credentials provider in US_EAST_1 and one Amazon S3 client that
 * signs its requests with it. getS3Client creates the provider on demand, so either getter can be
 * called first.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

/**
 * AmazonS3Client Util
 * 
 */
public class S3Util {
	public static final String BUCKET_NAME = "qxhy";

	// Cognito 用户认证
	public static final String AWS_ACCOUNT_ID = "YOUR_AWS_ACCOUNT_ID";
	public static final String COGNITO_POOL_ID = "YOUR_COGNITO_POOL_ID";
	public static final String COGNITO_ROLE_UNAUTH = "YOUR_COGNITO_UNAUTH_ROLE_ARN";

	//得到一整个得S3客户端
	private static AmazonS3Client sS3Client;
	private static CognitoCachingCredentialsProvider sCredProvider;

	/**
	 * lazily creates the Cognito credentials provider
	 */
	public static CognitoCachingCredentialsProvider getCredProvider(Context context) {
		// Only the first caller's context is used; later calls return the cached provider and
		// ignore their argument.
		if (sCredProvider == null) {
			sCredProvider = new CognitoCachingCredentialsProvider(context, AWS_ACCOUNT_ID,
					COGNITO_POOL_ID, COGNITO_ROLE_UNAUTH, null, Regions.US_EAST_1);
		}
		return sCredProvider;
	}

	public static AmazonS3Client getS3Client(Context context) {
		if (sS3Client == null) {
			sS3Client = new AmazonS3Client(getCredProvider(context));
		}
		return sS3Client;
	}

}
