/*
 * Sends queued Last.fm scrobbles and obtains a Last.fm mobile session key over HTTP, both signed
 * with the app's API key and secret. scrobbleAll repeatedly reads unsent SDIScrobble rows from the
 * SQLite database and hands them to scrobbleBatch. scrobbleBatch builds an ordered, signed
 * track.scrobble POST, marks the batch sent on an "ok" reply and may clear the stored session key
 * on some error replies. authenticateUser signs an auth.getMobileSession GET and stores the
 * returned key in the application model. computeSignature hashes the UTF-8 bytes of a string
 * through JSAHashUtil and is used by both flows.
 */
package uk.co.braratra.android.library.lastfm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAHashUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIScrobble;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.commons.module.core.SCMServerConfig;

public class SDILastFmHelper {

	
	/**
	 * Sends all unsent scrobbles in batches and returns the number sent.
	 *
	 * @throws IllegalArgumentException
	 * @throws Exception
	 */
	public static int scrobbleAll( Context theContext, String theSessionKey, SQLiteDatabase theDatabase ) throws Exception {
		
		// Null arguments are rejected before any database read or network call.
		if( theContext == null || theSessionKey == null || theDatabase == null ) throw new IllegalArgumentException();

		int aTotal = 0;
		
		// The loop ends only when no unsent rows remain, a batch reports zero sent, or a batch
		// throws, so it relies on getUnsentScrobbles returning fewer rows once a batch has been
		// marked sent.
		while( true ) {
			
			List< SDIScrobble > aUnsentScrobbles = SDIScrobble.getUnsentScrobbles( theDatabase );
			
			if( aUnsentScrobbles.size() == 0 ) break;
			
			int aSubTotal = 0;
			
			try {
				// deleteSent runs after every batch, whether it succeeded or not, so rows marked
				// sent by scrobbleBatch are tidied before the next read.
				aSubTotal = SDILastFmHelper.scrobbleBatch( aUnsentScrobbles, theContext, theSessionKey, theDatabase );
				SDIScrobble.deleteSent( theDatabase );
				
			} catch( Exception e ) {
				// The exception is swallowed: the caller only sees the count from batches that
				// completed before the failure.
				SDIScrobble.deleteSent( theDatabase );
				return aTotal;
			}
			
			// A zero result covers every non-"ok" reply and any response-parsing error, so the
			// same rows are not posted again and again within one call.
			if( aSubTotal == 0 ) break;

			aTotal += aSubTotal;
		}
		
		return aTotal;
	}

	
	
	/**
	 * Sends one batch of scrobbles and returns the number marked as sent.
	 *
	 * @throws IllegalArgumentException
	 * @throws Exception
	 */
	private static int scrobbleBatch( List< SDIScrobble > theScrobbles, Context theContext, String theSessionKey, SQLiteDatabase theDatabase ) throws Exception {

		// All four arguments must be non-null, and the check runs again here because this method
		// can be called on its own.
		if( theScrobbles == null || theContext == null || theSessionKey == null || theDatabase == null ) throw new IllegalArgumentException();

		// An empty list returns 0 without building a request.
		if( theScrobbles.size() == 0 ) return 0;

		// batch the scrobbles
		List< SDIScrobble > aBatch = JSAArrayUtil.truncate( theScrobbles, 50 ) ;

		// pad indices that are less than 10 with a z to allow for correct sorting
		String[] aSortedIndices = new String[ aBatch.size() ];

		// Indices 0 to 9 get a "z" suffix before the string sort. For a batch of 12, the sorted
		// array is "0z","10","11","1z","2z",…,"9z", which gives the order 0,10,11,1,2,…,9 once the
		// z is removed.
		for( int i = 0; i < aSortedIndices.length; i++ ) {

			if( i < 10 ) {
				aSortedIndices[ i ] = String.valueOf( i ) + "z";

			} else {
				aSortedIndices[ i ] = String.valueOf( i );
			}
		}

		// sort
		Arrays.sort( aSortedIndices );

		// replace the z's to get the indices we can actually use
		for( int i = 0; i < aSortedIndices.length; i++ ) {

			String anIndex = aSortedIndices[ i ];

			if( anIndex.contains( "z" ) ) aSortedIndices[ i ] = anIndex.replaceAll( "z", "" );

		}

		// Parameter groups are added in alphabetical order of their names (album, albumArtist,
		// api_key, artist, method, sk, timestamp, track, trackNumber), and that list order is
		// exactly the order used to build the signature string below.
		List< NameValuePair > aParams = new ArrayList< NameValuePair >();

		// album names
		for( int idx = 0; idx < aSortedIndices.length; idx++ ) {

			// The parsed number is used both to pick the scrobble and as the bracketed suffix, so
			// every parameter of one scrobble shares the same index whatever position it takes in
			// the list.
			final int anIndex = Integer.valueOf( aSortedIndices[ idx ] );

			SDIScrobble aScrobble = aBatch.get( ( anIndex ) );

			// The album is optional: it is sent only when non-null and non-empty.
			if( aScrobble.getAlbumName() != null && aScrobble.getAlbumName().length() != 0 ) {
				aParams.add( new BasicNameValuePair( "album[" + anIndex + "]", aScrobble.getAlbumName() ) );
			}
		}

		// album artists
		for( int idx = 0; idx < aSortedIndices.length; idx++ ) {

			final int anIndex = Integer.valueOf( aSortedIndices[ idx ] );

			SDIScrobble aScrobble = aBatch.get( ( anIndex ) );

			// The album artist is sent only when it is non-empty and differs from the track
			// artist. For example, album artist "X" with artist "X" adds no albumArtist entry.
			if( aScrobble.getAlbumArtistName() != null && aScrobble.getAlbumArtistName().length() != 0 &&
					!aScrobble.getAlbumArtistName().equals( aScrobble.getArtistName() ) ) {
				aParams.add( new BasicNameValuePair( "albumArtist[" + anIndex + "]", aScrobble.getAlbumArtistName() ) );
			}
		}

		// the lastfm api key!
		aParams.add( new BasicNameValuePair( "api_key", theContext.getString( R.string.lastfm_api_key ) ) );

		// artists
		for( int idx = 0; idx < aSortedIndices.length; idx++ ) {

			final int anIndex = Integer.valueOf( aSortedIndices[ idx ] );

			SDIScrobble aScrobble = aBatch.get( ( anIndex ) );
			// Artist, timestamp and track title are added for every scrobble, with no null or
			// empty check.
			aParams.add( new BasicNameValuePair( "artist[" + anIndex + "]", aScrobble.getArtistName() ) );
		}

		// the method
		aParams.add( new BasicNameValuePair( "method", "track.scrobble" ) );


		// the session key
		aParams.add( new BasicNameValuePair( "sk", theSessionKey ) );

		// timestamps
		for( int idx = 0; idx < aSortedIndices.length; idx++ ) {

			final int anIndex = Integer.valueOf( aSortedIndices[ idx ] );

			SDIScrobble aScrobble = aBatch.get( ( anIndex ) );
			aParams.add( new BasicNameValuePair( "timestamp[" + anIndex + "]", String.valueOf( aScrobble.getPlayTimestamp() ) ) );
		}


		// tracks names
		for( int idx = 0; idx < aSortedIndices.length; idx++ ) {

			final int anIndex = Integer.valueOf( aSortedIndices[ idx ] );

			SDIScrobble aScrobble = aBatch.get( ( anIndex ) );
			aParams.add( new BasicNameValuePair( "track[" + anIndex + "]", aScrobble.getTitle() ) );
		}


		// track numbers
		for( int idx = 0; idx < aSortedIndices.length; idx++ ) {

			final int anIndex = Integer.valueOf( aSortedIndices[ idx ] );

			SDIScrobble aScrobble = aBatch.get( ( anIndex ) );
			// A track number of -1 means "no track number", and no trackNumber entry is sent for
			// it.
			if( -1 != aScrobble.getTrackNumber() ) {

				aParams.add( new BasicNameValuePair( "trackNumber[" + anIndex + "]", String.valueOf( aScrobble.getTrackNumber() ) ) );
			}
		}


		// make a single string
		// don't forget to add secret key
		StringBuffer aMethodSignatureBuffer = new StringBuffer();
		// The signature input joins the raw, unencoded name and value of each parameter with no
		// separators, in list order, and then the secret is appended. api_sig is added after this
		// loop, so it is not part of its own input.
		for( int idx = 0; idx < aParams.size(); idx++ ) {
			NameValuePair aParam = aParams.get( idx );
			aMethodSignatureBuffer.append( aParam.getName() );
			aMethodSignatureBuffer.append( aParam.getValue() );
		}

		// the lastfm api secret!
		aMethodSignatureBuffer.append( theContext.getString( R.string.lastfm_api_secret ) );

		// get the signature
		// and add to params
		aParams.add( new BasicNameValuePair( "api_sig", computeSignature( aMethodSignatureBuffer.toString() ) ) );

		// build the URL
		StringBuffer aStringBuffer = new StringBuffer();
		// SCMServerConfig.resolveUrl produces the request URL, and every parameter travels in the
		// form-encoded UTF-8 body instead of the query string.
		aStringBuffer.append( SCMServerConfig.resolveUrl( "https://ws.audioscrobbler.com/2.0/" ) );


		// make the post request
		HttpPost aPostRequest = new HttpPost( aStringBuffer.toString() );

		// a user agent
		aPostRequest.setHeader( "User-Agent",  theContext.getString( R.string.app_name ) + "/" + SDIServerUtil.getPackageInfo( theContext ) );

		// add parameters
		aPostRequest.setEntity( new UrlEncodedFormEntity( aParams, "UTF-8" ) );


		// do the call
		SchemeRegistry aSchemeRegistry = new SchemeRegistry();
		// Each call builds its own scheme registry and connection manager, mapping http to port 80
		// and https to port 443, and shares nothing with other calls.
		aSchemeRegistry.register( new Scheme( "http", new PlainSocketFactory(), 80 ) );
		aSchemeRegistry.register( new Scheme( "https", SSLSocketFactory.getSocketFactory(), 443 ) );
		HttpParams theParams = SDIServerUtil.createHttpParams();
		HttpClient aHttpClient = SDIServerUtil.createHttpClient( new ThreadSafeClientConnManager( theParams, aSchemeRegistry ), theParams );
		final int aStatusCode;
		String aPayload;
		try {
			HttpResponse aResponse = aHttpClient.execute( aPostRequest );
			aStatusCode = aResponse.getStatusLine().getStatusCode();
			// The body has to be read inside the try, because the finally block shuts the
			// connection manager down and the entity can't be read afterwards.
			aPayload = EntityUtils.toString( aResponse.getEntity(), "UTF-8" );
		} finally {
			aHttpClient.getConnectionManager().shutdown();
		}

		// Network and protocol exceptions from execute are not caught here and reach scrobbleAll,
		// which ends the run.
		if( 200 == aStatusCode ) {

			try {
				final Document aScrobbleXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new ByteArrayInputStream( aPayload.getBytes() ) );
				final Element aDocumentElement = aScrobbleXml.getDocumentElement();
				final NamedNodeMap aStatusAttributes = aDocumentElement.getAttributes();
				// getNamedItem returns null when the root has no status attribute. The null
				// dereference that follows is caught below and gives 0.
				final Node aStatusAttribute = aStatusAttributes.getNamedItem( "status" );
				final String aValue = aStatusAttribute.getNodeValue();

				if( aValue.equals( "ok" ) ) {
					
					// mark scrobbles as sent
					for( int i = 0; i < aBatch.size(); i++ ) {
						SDIScrobble aSentScrobble = aBatch.get( i );
						aSentScrobble.setSentStatus( 1 );
						aSentScrobble.update( theDatabase );
					}
					
					return aBatch.size();
				}
				
				return 0;
				
			} catch( Exception e ) {
				// A parse failure is only logged, and 0 is returned so the caller stops looping.
				JSALogUtil.logError( "error parsing last.fm response", e );
			}
			
			return 0;
		}

		// clear the session key if the response
		// mentions error 15, 14 or 9
		if( 403 == aStatusCode && ( aPayload.contains( "15" ) || aPayload.contains( "14" ) || aPayload.contains( "9" ) ) ) {
			SDIApplication.getApplicationModel().setLastFmSessionKey( null );
			return 0;
		}

		// could be 400, malformed
		// try parse
		if( aStatusCode == 400 ) {
			try {
				DocumentBuilder aDocumentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				ByteArrayInputStream aByteArrayInputStream = new ByteArrayInputStream( aPayload.getBytes() );
				Document aDocument = aDocumentBuilder.parse( aByteArrayInputStream );
				final Element aDocumentElement = aDocument.getDocumentElement();
				final NamedNodeMap anAttributes = aDocumentElement.getAttributes();

				// find the status
				final Node aStatusAttribute =  anAttributes.getNamedItem( "status" );
				String aValue = aStatusAttribute.getNodeValue();

				if( aValue.equals( "ok" ) ) return 0;
				// Only a "failed" status goes on to read an error code, and the raw text check
				// that follows requires an error element with a code attribute.
				if( !aValue.equals( "failed" ) ) return 0;

				int anIndex = aPayload.indexOf( "<error code=\"");
				if( anIndex == -1 ) return 0;

				// get the error code
		        final Node anErrorElement = aDocumentElement.getFirstChild().getNextSibling();

		        // The error node is taken as the root's second child, which assumes a text node
		        // such as whitespace comes first and the error element second.
		        final NamedNodeMap anErrorAttributes = anErrorElement.getAttributes();

				// find the error code
				final Node anErrorCodeAttribute =  anErrorAttributes.getNamedItem( "code" );
				// A non-numeric code makes parseInt throw, which is logged by the handler below.
				final Integer anErrorCode = Integer.parseInt( anErrorCodeAttribute.getNodeValue() );

				// error 9: clear the session key
				if( 9 == anErrorCode ) {
					// Only error 9 clears the session key on this path, and any other code just
					// returns 0.
					SDIApplication.getApplicationModel().setLastFmSessionKey( null );
				}

			} catch( Exception e ) {
				JSALogUtil.logError( "error parsing last.fm response code", e );
			}
		}

		// Every status other than 200, 403 and 400 also returns 0.
		return 0;
	}


	/**
	 * If successful, will cause the session key to be persisted locally
	 *
	 * @return 0 or the resource id of an error message
	 */
	public static Integer authenticateUser( Context theContext, String theUsername, String thePassword ) {

		// Success returns 0. Any other value is a string resource id for the error message to
		// show.
		int aMessageResourceId = 0;

		// trim the username
		theUsername = theUsername.trim();

		// The trim above runs outside this try, so a null username throws NullPointerException
		// straight to the caller.
		try {

			// compute the token
			final String aToken = SDILastFmHelper.computeSignature( theUsername + SDILastFmHelper.computeSignature( thePassword ) );

			// make a single string
			// don't forget to add secret key
			StringBuffer aMethodSignatureBuffer = new StringBuffer();
			// Each piece is URL-encoded and the pieces are joined in alphabetical order of the
			// names (api_key, authToken, method, username), with the method name and value given
			// as one literal, and the secret comes last.
			aMethodSignatureBuffer.append( URLEncoder.encode( "api_key", "UTF-8" ) );
			aMethodSignatureBuffer.append(URLEncoder.encode( theContext.getString( R.string.lastfm_api_key ), "UTF-8" ) );
			aMethodSignatureBuffer.append( URLEncoder.encode( "authToken", "UTF-8") );
			aMethodSignatureBuffer.append( URLEncoder.encode( aToken, "UTF-8") );
			aMethodSignatureBuffer.append( URLEncoder.encode( "methodauth.getMobileSession", "UTF-8" ) );
			aMethodSignatureBuffer.append( URLEncoder.encode( "username", "UTF-8" ) );
			aMethodSignatureBuffer.append( URLEncoder.encode( theUsername, "UTF-8" ) );
			aMethodSignatureBuffer.append( URLEncoder.encode( theContext.getString( R.string.lastfm_api_secret ), "UTF-8") );

			// get the signature
			final String aSignature = SDILastFmHelper.computeSignature( aMethodSignatureBuffer.toString() );

			// build the URL
			StringBuffer aStringBuffer = new StringBuffer();
			// This request carries its parameters in the query string, encoded the same way as in
			// the signature, with api_sig last.
			aStringBuffer.append( SCMServerConfig.resolveUrl( "https://ws.audioscrobbler.com/2.0/" ) );
			aStringBuffer.append( "?" );
			aStringBuffer.append( "method=auth.getMobileSession" );
			aStringBuffer.append( "&" );
			aStringBuffer.append( "api_key=" + URLEncoder.encode( theContext.getString( R.string.lastfm_api_key ), "UTF-8" ) );
			aStringBuffer.append( "&" );
			aStringBuffer.append( "authToken=" + URLEncoder.encode( aToken, "UTF-8" ) );
			aStringBuffer.append( "&" );
			aStringBuffer.append( "username=" + URLEncoder.encode( theUsername, "UTF-8" ) );
			aStringBuffer.append( "&" );
			aStringBuffer.append( "api_sig=" + URLEncoder.encode( aSignature, "UTF-8" ) );

			// make the get request
			HttpGet aGetRequest = SDIServerUtil.createGetRequest( aStringBuffer.toString(), false, false );

			// a user agent
			aGetRequest.setHeader( "User-Agent",  theContext.getString( R.string.app_name ) + "/" + SDIServerUtil.getPackageInfo( theContext ) );
			
			
			// do the call
			SchemeRegistry aSchemeRegistry = new SchemeRegistry();
			aSchemeRegistry.register( new Scheme( "http", new PlainSocketFactory(), 80 ) );
			aSchemeRegistry.register( new Scheme( "https", SSLSocketFactory.getSocketFactory(), 443 ) );
			HttpParams theParams = SDIServerUtil.createHttpParams();
			// As in scrobbleBatch, a fresh client is used per call and is shut down in the finally
			// block only after the body has been read.
			HttpClient aHttpClient = SDIServerUtil.createHttpClient( new ThreadSafeClientConnManager( theParams, aSchemeRegistry ), theParams );
			final int aStatusCode;
			String aPayload;
			try {
				HttpResponse aResponse = aHttpClient.execute( aGetRequest );
				aStatusCode = aResponse.getStatusLine().getStatusCode();
				aPayload = EntityUtils.toString( aResponse.getEntity(), "UTF-8" );
			} finally {
				aHttpClient.getConnectionManager().shutdown();
			}

			// Only a 200 can store a session key. Every return from this branch gives 0 or the
			// generic problem message.
			if( 200 == aStatusCode ) {

				
				try {
					final Document aScrobbleXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new ByteArrayInputStream( aPayload.getBytes() ) );
					final Element aDocumentElement = aScrobbleXml.getDocumentElement();
					final NamedNodeMap aStatusAttributes = aDocumentElement.getAttributes();
					final Node aStatusAttribute = aStatusAttributes.getNamedItem( "status" );
					final String aValue = aStatusAttribute.getNodeValue();

					// A 200 whose status is not "ok" returns an error message and leaves the stored session key
					// unchanged.
					if( aValue.equals( "ok" ) ) {
						
						if( -1 != aPayload.indexOf( "<key>" ) && -1 != aPayload.indexOf( "</key>" ) ) {
						
							// The key is the text between the first "<key>" (5 characters, hence
							// +5) and the first "</key>", and it is stored unparsed.
							String aToken2 = aPayload.substring( aPayload.indexOf( "<key>" ) + 5, aPayload.indexOf( "</key>" ) );
							
							// all good
							// persist the token
							SDIApplication.getApplicationModel().setLastFmSessionKey( aToken2 );

						} else {
							// The status is "ok" but there is no key element, which is treated as
							// a failed login.
							aMessageResourceId = R.string.problem_authenticating_try_again;
						}
					} else {
						aMessageResourceId = R.string.problem_authenticating_try_again;
					}

				} catch( SAXException e ) {
					// Each parser failure is reported as the generic problem message. Runtime
					// exceptions such as a missing status attribute fall through to the outer
					// catch-all with the same result.
					e.printStackTrace();
					return R.string.problem_authenticating_try_again;

				} catch( ParserConfigurationException e ) {
					e.printStackTrace();
					return R.string.problem_authenticating_try_again;
					
				} catch( FactoryConfigurationError e ) {
					e.printStackTrace();
					return R.string.problem_authenticating_try_again;
				}

				return aMessageResourceId;
			}

			// look inside the response for the error
			if( 403 == aStatusCode ) {

				// For a 403 the default message is invalid credentials, and two substring tests
				// may override it.
				aMessageResourceId = R.string.invalid_username_or_password_please_try_again;

				// A body containing "13" switches to the generic problem message.
				if( aPayload.contains( "13" ) ) {
					aMessageResourceId = R.string.problem_authenticating_try_again;
				}

				// This test runs last, so a body containing both "13" and "4" ends up with the
				// invalid-credentials message. For example, "code 13" alone gives the problem
				// message, while "code 134" gives invalid credentials.
				if( aPayload.contains( "4" ) ) {
					aMessageResourceId = R.string.invalid_username_or_password_please_try_again;
				}

				return aMessageResourceId;
			}

			// Any other status gives the generic problem message.
			aMessageResourceId = R.string.problem_authenticating_try_again;


		} catch( UnsupportedEncodingException e ) {
			e.printStackTrace();
			aMessageResourceId = R.string.problem_authenticating_try_again;

		} catch( ClientProtocolException e ) {
			e.printStackTrace();
			aMessageResourceId = R.string.problem_authenticating_try_again;

		} catch( UnknownHostException e ) {
			// UnknownHostException must be caught before IOException, its superclass. It is the
			// only case that maps to the connectivity message and is not printed.
			aMessageResourceId = R.string.connectivity_lost_try_again;

		} catch( IOException e ) {
			e.printStackTrace();
			aMessageResourceId = R.string.problem_authenticating_try_again;
			
		} catch( Exception e ) {
			e.printStackTrace();
			aMessageResourceId = R.string.problem_authenticating_try_again;
		}

		return aMessageResourceId;
	}

	/**
	 * Compute the signature
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public static String computeSignature( String theString ) throws NoSuchAlgorithmException, IOException {
		// The input is converted to UTF-8 bytes before hashing, so the same text always produces
		// the same signature whatever the platform's default charset.
		return JSAHashUtil.hash( theString.getBytes( "UTF-8" ) );
	}
}
