/*
 * Concrete SDK bound to ThirdModel's singleton model. It reads the game id, secret and channel id
 * from app metadata and points all server calls at one HTTPS host. One shared instance is reached
 * through getInstance.
 */
package com.norteria.jsdk;

import android.content.Context;

import com.norteria.jsdk.Model.AppInfo;
import com.norteria.jsdk.Model.IAPI.IJChannel;
import com.yw.jsdk.yw.JSDKConstants;
import com.yw.jsdk.yw.ThirdModel;

public class UnionJSDK extends CoreUnionJSDK {

	public static UnionJSDK getInstance() {
		// Enum holder: the JVM creates INSTANCE, and so the one UnionJSDK, once, when SDK is first
		// used.
		return UnionJSDK.SDK.INSTANCE.sdk;
	}

	@Override
	protected IJChannel model() {
		return ThirdModel.getInstance();
	}

	@Override
	public Params params(final Context context) {
		return new Params() {

			@Override
			public String getGameId() {
				return AppInfo.getMeteData(context, JSDKConstants.XML_J_GAMEID);
			}

			@Override
			public String getGameSecret() {
				return AppInfo.getMeteData(context, JSDKConstants.XML_J_GAMESECRET);
			}

			@Override
			public int getPlatformId() {
				// Defaults to 1 when the metadata is not a parseable integer. Integer.parseInt
				// also throws NumberFormatException on null, so a null value gives 1 as well.
				int platformId = 1;
				try {
					String value = AppInfo.getMeteData(context, JSDKConstants.XML_J_CHANNELID);
					platformId = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				return platformId;
			}
		};
	}

	@Override
	public String DEMO_NOTIFY(){
		return "https://sdk-api.example/pay/demoNotify";
	}

	@Override
	public String TOKEN_URL() {
		return "https://sdk-api.example/oauth/token";
	}

	@Override
	protected String getHost() {
		// Base for onPay's pay/pay endpoint. It needs the trailing slash because paths are
		// appended to it directly.
		return "https://sdk-api.example/";
	}

	enum SDK {
		INSTANCE;

		public UnionJSDK sdk = new UnionJSDK();

	}


}
