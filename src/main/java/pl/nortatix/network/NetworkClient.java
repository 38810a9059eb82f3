/*
 * Wraps every call from the app to the clinic server, each a blocking HTTP request on a new
 * DefaultHttpClient, so callers need a background thread. The GET methods build a query URL, read
 * the body through convertStreamToString, and either parse it with Gson into bean arrays or
 * compare it with "true"; any exception yields null or false. The POST methods put their arguments
 * into a map, send it as a form, and retry only on IOException with a growing pause. Login and
 * register instead return the number the server answers, or -1. The only state shared between
 * calls is the static Random that varies the first pause.
 */
package pl.nortatix.network;

import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import pl.nortatix.beans.ClinicBean;
import pl.nortatix.beans.DoctorBean;
import pl.nortatix.beans.LoyaltyProgramAwardBean;
import pl.nortatix.beans.ProposeDateBean;
import pl.nortatix.beans.VisitBean;
import pl.nortatix.utils.Utils;

/**
 * this class makes http requests to server, checks permission for login
 * and register user, shares non touchable data
 * 
 */
public class NetworkClient {

	private static final String TAG = "NetworkClient";

	/**
	 * The clinic server's address, over TLS: log-in and registration send the e-mail, password and
	 * PESEL. The system property points the app at another server.
	 */
	private static final String SERVER_URL = System.getProperty("nortatix.server.url", "https://medserver.example/");

	/**
	 * Upper bound on POST tries; after the fifth IOException a method gives up without a further
	 * pause.
	 */
	private static final int MAX_ATTEMPTS = 5;
	/**
	 * Base pause before the first retry, in milliseconds; each later pause doubles the one before.
	 */
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	/**
	 * Shared by every instance and thread; it only adds 0 to 999 ms to the first pause so that
	 * many clients do not retry in step.
	 */
	private static final Random random = new Random();

	/**
	 * Returns the patient's point balance as the server prints it, or null when the request fails
	 * or the body is not a whole number.
	 */
	public Long getLoyaltyProgramPoints(Long idPatient) {

		Long programPoints = null;
		
		try {
			// idPatient is joined by string concatenation, so a null id is sent as the text null.
			String serverGetDoctorsUrl = SERVER_URL + "/clinicWeb/getLoyaltyProgramPoints?idPatient="+idPatient;   	

			HttpClient httpclient = new DefaultHttpClient(); 
			HttpGet httpget = new HttpGet(serverGetDoctorsUrl);

			HttpResponse response = httpclient.execute(httpget); 

			if (response!=null) {  
				InputStream inputStream = response.getEntity().getContent();
				// This zero is only a placeholder: the parse below either replaces it or the catch
				// sets null.
				programPoints = new Long(0);
				String jsonString = convertStreamToString(inputStream);
				if (jsonString!=null) {
					try { 
						// A body such as "120" gives 120; an empty body or text like "error"
						// throws NumberFormatException.
						programPoints = new Long(jsonString);
					} catch (Exception e) {
						// an error page is no balance
						e.printStackTrace();
						programPoints = null;
					}
				}
			} 
		} catch (Exception e) { // TODO dołaczenie problemu sieci
			// Network or read errors land here and leave programPoints null, which callers cannot
			// tell apart from a bad body.
			e.printStackTrace();
		}

		return programPoints;
	}

	/**
	 * Fetches one visit as JSON and maps it onto VisitBean with Gson; an empty body gives null
	 * from Gson, and malformed JSON throws and is caught, also giving null.
	 */
	public VisitBean getVisitInfo(Long idVisit) {
		
		VisitBean userVisit = null;
		
		try {
			String serverGetDoctorsUrl = SERVER_URL + "/clinicWeb/getUserVisitInfoJson?idVisit="+idVisit;   	

			HttpClient httpclient = new DefaultHttpClient(); 
			HttpGet httpget = new HttpGet(serverGetDoctorsUrl);

			HttpResponse response = httpclient.execute(httpget); 

			if (response!=null) {  
				InputStream inputStream = response.getEntity().getContent();
				String jsonString = convertStreamToString(inputStream);
				
				Gson gson = new Gson();
				userVisit = gson.fromJson(jsonString, VisitBean.class);
			} 
		} catch (Exception e) { // TODO dołaczenie problemu sieci
			e.printStackTrace();
		}

		return userVisit;
	}

	/**
	 * Returns the doctors the server lists for the chosen kind of payment, or null on any failure.
	 */
	public DoctorBean[] getDoctorList(String insurerType) {

		DoctorBean[] doctorBeanList = null;

		try {

			// Both flags start true, so a missing or unrecognised insurer type asks for every
			// doctor.
			boolean isAllowPrivate = true;
			boolean isAllowNFZ = true;
			
			// Only the exact texts NFZ, Prywatnie and Inne change the flags; for example Prywatnie
			// leaves isAllowPrivate true and sets isAllowNFZ false, while Inne sets both true just
			// like the default.
			if (Utils.isString(insurerType)) {
		    	if (insurerType.equals("NFZ"))  { isAllowPrivate = false; isAllowNFZ = true; }
		    	if (insurerType.equals("Prywatnie"))  { isAllowPrivate = true; isAllowNFZ = false; }
		    	if (insurerType.equals("Inne"))  { isAllowPrivate = true; isAllowNFZ = true; }
			}

			String serverGetDoctorsUrl = SERVER_URL + "/clinicWeb/getDoctorListJson";
			// The booleans print as true or false, giving for NFZ the query
			// ?isAllowPrivate=false&isAllowNFZ=true.
			serverGetDoctorsUrl += "?isAllowPrivate="+isAllowPrivate+"&isAllowNFZ="+isAllowNFZ;

			HttpClient httpclient = new DefaultHttpClient(); 
			HttpGet httpget = new HttpGet(serverGetDoctorsUrl);

			HttpResponse response = httpclient.execute(httpget); 

			if (response!=null) {  
				InputStream inputStream = response.getEntity().getContent();
				String jsonString = convertStreamToString(inputStream);

				Gson gson = new Gson();
				doctorBeanList = gson.fromJson(jsonString, DoctorBean[].class);
			} 
		} catch (Exception e) { // TODO dołaczenie problemu sieci
			e.printStackTrace();
		}

		return doctorBeanList;
	}

	/**
	 * Fetches the alternative dates offered for a visit; null when the request or the JSON parse
	 * fails, and an empty array when the server sends [].
	 */
	public ProposeDateBean[] getProposeDateList(Long idVisit) { 

		ProposeDateBean[] proposeDateBeanList = null;

		try {
			String serverGetDoctorsUrl = SERVER_URL + "/clinicWeb/getProposeDateJson?idVisit="+idVisit;   	

			HttpClient httpclient = new DefaultHttpClient(); 
			HttpGet httpget = new HttpGet(serverGetDoctorsUrl);

			HttpResponse response = httpclient.execute(httpget); 

			if (response!=null) {  
				InputStream inputStream = response.getEntity().getContent();
				String jsonString = convertStreamToString(inputStream);

				Gson gson = new Gson();
				proposeDateBeanList = gson.fromJson(jsonString, ProposeDateBean[].class);
			} 
		} catch (Exception e) { // TODO dołaczenie problemu sieci
			e.printStackTrace();
		}

		return proposeDateBeanList;
	}

	/**
	 * Fetches the awards of the loyalty programme; it takes no argument, so every caller gets the
	 * same server list, or null on failure.
	 */
	public LoyaltyProgramAwardBean[] getLoayltyProgramAwardList() {

		LoyaltyProgramAwardBean[] loyaltyProgramAwardBeanList = null;

		try {
			String serverGetDoctorsUrl = SERVER_URL + "/clinicWeb/getLoyaltyProgramAwardListJson";   	

			HttpClient httpclient = new DefaultHttpClient(); 
			HttpGet httpget = new HttpGet(serverGetDoctorsUrl);

			HttpResponse response = httpclient.execute(httpget); 

			if (response!=null) {  
				InputStream inputStream = response.getEntity().getContent();
				String jsonString = convertStreamToString(inputStream);

				Gson gson = new Gson();
				loyaltyProgramAwardBeanList = gson.fromJson(jsonString, LoyaltyProgramAwardBean[].class);
			} 
		} catch (Exception e) { // TODO dołaczenie problemu sieci
			e.printStackTrace();
		}

		return loyaltyProgramAwardBeanList;
	}

	/**
	 * Fetches the patient's visits as a VisitBean array; a null id is sent as the text null and
	 * the result is null on any exception.
	 */
	public VisitBean[] getUserVisitList(Long idPatient) {

		VisitBean[] userVisitList = null;

		try {
			String serverGetVisitsUrl = SERVER_URL + "/clinicWeb/getUserVisitJson?idPatient="+idPatient;   	

			HttpClient httpclient = new DefaultHttpClient(); 
			HttpGet httpget = new HttpGet(serverGetVisitsUrl);

			HttpResponse response = httpclient.execute(httpget); 

			if (response!=null) {  
				InputStream inputStream = response.getEntity().getContent();
				String jsonString = convertStreamToString(inputStream);

				Gson gson = new Gson();
				userVisitList = gson.fromJson(jsonString, VisitBean[].class);
			} 
		} catch (Exception e) { // TODO dołaczenie problemu sieci
			e.printStackTrace();
		}

		return userVisitList;
	}

	/**
	 * Fetches the clinic list with the same pattern as the other list methods: one GET, the whole
	 * body read, then a Gson array parse.
	 */
	public ClinicBean[] getClinicList() {

		ClinicBean[] clinicList = null;

		try {
			String serverGetDoctorsUrl = SERVER_URL + "/clinicWeb/getClinicListJson";   	

			HttpClient httpclient = new DefaultHttpClient(); 
			HttpGet httpget = new HttpGet(serverGetDoctorsUrl);

			HttpResponse response = httpclient.execute(httpget); 

			if (response!=null) {  
				InputStream inputStream = response.getEntity().getContent();
				String jsonString = convertStreamToString(inputStream);

				Gson gson = new Gson();
				clinicList = gson.fromJson(jsonString, ClinicBean[].class);
			} 
		} catch (Exception e) { // TODO dołaczenie problemu sieci
			e.printStackTrace();
		}

		return clinicList;
	}

	/**
	 * Checks server for propose avalibility email to register
	 * 
	 * @return true if can register with that email
	 */
	public boolean checkEmailAbility(String email) {

		// Stays false unless the server answers exactly true, so a network error reads the same as
		// a taken address.
		boolean canRegister = false;

		Log.w("", "zaczynam wysylac na serwer");

		try {
			String serverCheckEmailUrl = SERVER_URL + "/clinicWeb/checkAvalibityEmail";   	
			String responseString = "";

			HttpClient httpclient = new DefaultHttpClient(); 
			// The address is URL-encoded as UTF-8 so that characters such as + and @ reach the
			// server intact; String.valueOf turns a null e-mail into the text null.
			HttpGet httpget = new HttpGet(serverCheckEmailUrl+"?email="+URLEncoder.encode(String.valueOf(email), "UTF-8"));

			HttpResponse response = httpclient.execute(httpget); 

			if (response!=null) {  
				InputStream inputStream = response.getEntity().getContent();
				responseString = convertStreamToString(inputStream);

				Log.v("odbieranie http", responseString);

			}

			// convertStreamToString drops line breaks, so a body of true followed by a newline
			// still matches; any other text, including TRUE, does not.
			if (responseString.equals("true")) {
				canRegister = true; // wyswietlic boxa z info
			}
		} catch (Exception e) { // TODO dołaczenie problemu sieci
			e.printStackTrace();
		}

		return canRegister;
	}

	/**
	 * Asks the server to cancel the visit and reports true only for a body of exactly true; there
	 * is no retry on failure.
	 */
	public boolean cancelVisit(long idVisit) {

		boolean isCanceled = false;

		Log.w("", "zaczynam wysylac na serwer");

		try {
			String serverCheckEmailUrl = SERVER_URL + "/clinicWeb/userCancelVisit";   	
			String responseString = "";

			HttpClient httpclient = new DefaultHttpClient(); 
			HttpGet httpget = new HttpGet(serverCheckEmailUrl+"?idVisit="+idVisit);

			HttpResponse response = httpclient.execute(httpget);  

			if (response!=null) {  
				InputStream inputStream = response.getEntity().getContent();
				responseString = convertStreamToString(inputStream);

				Log.v("odbieranie http", responseString);

			}

			// Any other body, and an exception caught below, leave the result false.
			if (responseString.equals("true")) {
				isCanceled = true; 
			}
		} catch (Exception e) { // TODO dołaczenie problemu sieci
			e.printStackTrace();
		}

		return isCanceled;
	}

	/**
	 * Wysyła żądanie zaproponowania innej daty
	 * 
	 * @param idVisit
	 *            Visit id
	 */
	public boolean anotherDate(long idVisit) {
		// Returns true only when the server answers exactly true; network errors and any other
		// body both give false.
		boolean isSend = false;

		Log.w("", "zaczynam wysylac na serwer");

		try {
			String serverCheckEmailUrl = SERVER_URL + "/clinicWeb/anotherDateUser";
			String responseString = "";

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(serverCheckEmailUrl + "?idVisit=" + idVisit);

			HttpResponse response = httpclient.execute(httpget);

			if (response != null) {
				InputStream inputStream = response.getEntity().getContent();
				responseString = convertStreamToString(inputStream);

				Log.v("odbieranie http", responseString);

			}

			if (responseString.equals("true")) {
				isSend = true; // wyswietlic boxa z info
			}
		} catch (Exception e) { // TODO dołaczenie problemu sieci
			e.printStackTrace();
		}

		return isSend;
	}

	/**
	 * Sends request to add visit
	 * 
	 * @param idPatient
	 * @param idDoctor
	 * @param plannedDateLong
	 * @param idClinic
	 * @param insurerTypeEnum
	 * @param insurerName
	 * @param datetimeEnumString
	 */
	public boolean visitAdd(Long idPatient, Long idDoctor, Long plannedDateLong, Long idClinic, String insurerTypeEnum,
			String insurerName, String datetimeEnumString) {

		// idPatient and plannedDateLong are dereferenced before the loop, so null for either
		// throws NullPointerException straight to the caller.
		Log.w("", "zaczynam wysylac na serwer");

		String serverRegisterUrl = SERVER_URL + "/clinicWeb/visistAdd";

		// As the server might be down, we will retry it a couple times.
		Map<String, String> params = new HashMap<String, String>();
		params.put("idPatient", idPatient.toString());

		// Optional ids are left out of the form when null rather than sent empty.
		if (idDoctor != null) params.put("idDoctor", idDoctor.toString());
		params.put("plannedDateLong", plannedDateLong.toString());
		if (idClinic != null)
			params.put("idClinic", idClinic.toString());
		params.put("insurerTypeEnum", insurerTypeEnum);
		params.put("insurerName", insurerName);
		// Maps the Polish time-of-day labels to the server's names: Rano gives MORNIG, Po południu
		// gives AFTERNOON, Wieczorem gives EVENING, Bez znaczenia gives EVRYTIME, null gives
		// MORNIG, and any other text is sent unchanged.
		if (datetimeEnumString == null) {
			datetimeEnumString = "MORNIG";
		} else {
			if (datetimeEnumString.equals("Rano"))
				datetimeEnumString = "MORNIG";
			if (datetimeEnumString.equals("Po południu"))
				datetimeEnumString = "AFTERNOON";
			if (datetimeEnumString.equals("Wieczorem"))
				datetimeEnumString = "EVENING";
			if (datetimeEnumString.equals("Bez znaczenia"))
				datetimeEnumString = "EVRYTIME";
		}

		params.put("datetimeEnum", datetimeEnumString);

		// The first pause lies between 2000 and 2999 ms; with 2500 the waits are 2500, 5000, 10000
		// and 20000 ms, for 37.5 s at most across five attempts.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

		// Only IOException leads to another pass; a server answer of any kind ends the method on
		// the first try.
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			try {

				try {
					// Builds a URL only to check the address; MalformedURLException becomes
					// IllegalArgumentException, which the IOException handler below does not
					// catch, so it reaches the caller.
					new URL(serverRegisterUrl);
				} catch (MalformedURLException e) {
					throw new IllegalArgumentException("invalid url: " + serverRegisterUrl);
				}
				// The form fields follow the HashMap's iteration order, which is unspecified; the
				// server must look fields up by name.
				List<NameValuePair> postParemeters = new ArrayList<NameValuePair>();
				Iterator<?> it = params.entrySet().iterator();

				while (it.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry pairs = (Map.Entry) it.next();

					postParemeters.add(new BasicNameValuePair((String) pairs.getKey(), (String) pairs
							.getValue()));
				}

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(serverRegisterUrl);

				/** paramatery POST */
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						postParemeters, HTTP.UTF_8);
				// The form is encoded as UTF-8, so Polish letters in insurerName go out as
				// percent-encoded UTF-8 bytes.
				httppost.setEntity(formEntity);

				HttpResponse response = httpclient.execute(httppost);

				if (response != null) {
					InputStream inputStream = response.getEntity().getContent();
					String result = convertStreamToString(inputStream);
					Log.v("odbieranie http", result);
					// A body of exactly true is the only success signal.
					if (result.equals("true"))
						return true;

				}

				// A reply other than true ends the method here without retrying, because the
				// server did answer.
				return false;

			} catch (IOException e) {
				// On the last attempt it stops at once instead of pausing for nothing.
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Restores the interrupt flag so code higher up still sees it, and reports
					// failure instead of retrying.
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		// Reached only after all five attempts ended in IOException.
		return false;
	}

	/**
	 * @param idPatient	Patient's id
	 * @param idAward	Award's id
	 * @param awardCounter Counter of selected Awards
	 * 
	 * @return true - if all is OK
	 */
	public boolean exchangeAward(Long idPatient, Long idAward, Long awardCounter) {

		// Sends an award exchange for the patient and returns true only when the server answers
		// exactly true; idPatient and idAward must be non-null, or NullPointerException reaches
		// the caller.
		Log.w("", "zaczynam wysylac na serwer");

		String serverRegisterUrl = SERVER_URL + "/clinicWeb/exchangeAward";

		// As the server might be down, we will retry it a couple times.
		Map<String, String> params = new HashMap<String, String>();
		params.put("idPatient", idPatient.toString());
		params.put("idAward", idAward.toString());
		// Without awardCounter the field is left out and the server chooses how many to count.
		if (awardCounter!=null) params.put("awardCounter", awardCounter.toString());

		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			try {

				try {
					new URL(serverRegisterUrl);
				} catch (MalformedURLException e) {
					throw new IllegalArgumentException("invalid url: " + serverRegisterUrl);
				}
				List<NameValuePair> postParemeters = new ArrayList<NameValuePair>();
				Iterator<?> it = params.entrySet().iterator();

				while (it.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry pairs = (Map.Entry) it.next();

					postParemeters.add(new BasicNameValuePair((String) pairs.getKey(), (String) pairs
							.getValue()));
				}

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(serverRegisterUrl);

				/** paramatery POST */
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParemeters);
				// No charset is passed to the form entity here, unlike the other POST methods;
				// every value is a digit string, so the encoding chosen does not change the bytes.
				httppost.setEntity(formEntity);

				HttpResponse response = httpclient.execute(httppost);

				if (response != null) {
					InputStream inputStream = response.getEntity().getContent();
					String result = convertStreamToString(inputStream);
					Log.v("odbieranie http", result);
					if (result.equals("true"))
						return true;

				}

				return false;

			} catch (IOException e) {
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		return false;
	}
	
	/**
	 * Posts the chosen proposed date with the same retry loop as visitAdd; a null idProposeDate
	 * throws NullPointerException before any request is sent.
	 */
	public boolean selectDate(Long idProposeDate) {

		Log.w("", "zaczynam wysylac na serwer");

		String serverRegisterUrl = SERVER_URL + "/clinicWeb/selectProposeDate";

		// As the server might be down, we will retry it a couple times.
		Map<String, String> params = new HashMap<String, String>();
		// The single field is sent under the name idProposeDate.
		params.put("idProposeDate", idProposeDate.toString());

		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			try {

				try {
					new URL(serverRegisterUrl);
				} catch (MalformedURLException e) {
					throw new IllegalArgumentException("invalid url: " + serverRegisterUrl);
				}
				List<NameValuePair> postParemeters = new ArrayList<NameValuePair>();
				Iterator<?> it = params.entrySet().iterator();

				while (it.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry pairs = (Map.Entry) it.next();

					postParemeters.add(new BasicNameValuePair((String) pairs.getKey(), (String) pairs
							.getValue()));
				}

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(serverRegisterUrl);

				/** paramatery POST */
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParemeters, HTTP.UTF_8);
				httppost.setEntity(formEntity);

				HttpResponse response = httpclient.execute(httppost);

				if (response != null) {
					InputStream inputStream = response.getEntity().getContent();
					String result = convertStreamToString(inputStream);
					Log.v("odbieranie http", result);
					if (result.equals("true"))
						return true;

				}

				return false;

			} catch (IOException e) {
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		return false;
	}

	/**
	 * Register this account/device pair within the server.
	 * 
	 * @param password
	 *            - User's password
	 * @param name
	 *            - User's name
	 * @param surname
	 *            - User's surname
	 * @param pesel
	 *            - User's pesel
	 * @param phone
	 *            - User's phone
	 * 
	 * @return number returned by the server, or -1 on failure
	 */
	public Long register(String email, String password, String name, String surname, 
			String pesel, String regId, String phone) {

		// Posts the registration data with up to five tries and returns the number the server
		// prints, which the caller takes as its result; every failure path returns -1.
		Log.w("", "zaczynam wysylac na serwer");

		String serverRegisterUrl = SERVER_URL + "/clinicWeb/remoteRegister";

		// As the server might be down, we will retry it a couple times.
		Map<String, String> params = new HashMap<String, String>();
		// The device registration id goes out as gcmId next to the account data; all seven values
		// are sent even when null.
		params.put("gcmId", regId);
		params.put("email", email);
		params.put("password", password);
		params.put("name", name);
		params.put("surname", surname);
		params.put("pesel", pesel);
		params.put("phone", phone);

		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			try {

				try {
					new URL(serverRegisterUrl);
				} catch (MalformedURLException e) {
					throw new IllegalArgumentException("invalid url: " + serverRegisterUrl);
				}
				List<NameValuePair> postParemeters = new ArrayList<NameValuePair>();
				Iterator<?> it = params.entrySet().iterator();

				while (it.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry pairs = (Map.Entry) it.next();

					postParemeters.add(new BasicNameValuePair((String) pairs.getKey(), (String) pairs
							.getValue()));
				}

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(serverRegisterUrl);

				/** paramatery POST */
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParemeters, HTTP.UTF_8);
				httppost.setEntity(formEntity);

				HttpResponse response = httpclient.execute(httppost);

				if (response != null) {
					InputStream inputStream = response.getEntity().getContent();
					String result = convertStreamToString(inputStream);
					// The whole body is logged, including whatever the server sent back for this
					// registration.
					Log.v("odbieranie http", result);

					// a response that is not a number is treated as failure
					try { return new Long(result); } 
					catch (Exception e) { e.printStackTrace(); }

					// Reached when the body is not a number: "42" would have returned 42, while
					// "error" or an empty body lands here. A server answer of -1 cannot be told
					// apart from this failure.
					return new Long(-1);
				}

				return new Long(-1);

			} catch (IOException e) {
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					Thread.currentThread().interrupt();
					return new Long(-1);
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		// Every attempt hit an IOException, so the caller gets the same -1 as for a rejected
		// registration.
		return new Long(-1);
	}

	/**
	 * Send ask to server for add Suggestion or Ratings
	 * @param idPatient - Patient Id
	 * @param suggestion - Suggestion from User
	 * @param rating - Rating from User
	 *   
	 * @return information from server that ask is send
	 */
	public boolean sendSuggestion(Long idPatient, String suggestion, String rating) {
		// Posts a suggestion and rating for the patient; suggestion and rating may be null and are
		// put into the form as they are, but a null idPatient throws before sending.
		Log.w("", "zaczynam wysylac na serwer");

		String serverRegisterUrl = SERVER_URL + "/clinicWeb/sendSuggestion";

		// As the server might be down, we will retry it a couple times.
		Map<String, String> params = new HashMap<String, String>();
		// The rating is passed as text, so any conversion to a number happens on the server.
		params.put("idPatient", idPatient.toString());
		params.put("suggestion", suggestion);
		params.put("rating", rating);

		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			try {

				try {
					new URL(serverRegisterUrl);
				} catch (MalformedURLException e) {
					throw new IllegalArgumentException("invalid url: " + serverRegisterUrl);
				}
				List<NameValuePair> postParemeters = new ArrayList<NameValuePair>();
				Iterator<?> it = params.entrySet().iterator();

				while (it.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry pairs = (Map.Entry) it.next();

					postParemeters.add(new BasicNameValuePair((String) pairs.getKey(), (String) pairs
							.getValue()));
				}

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(serverRegisterUrl);

				/** paramatery POST */
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParemeters, HTTP.UTF_8);
				httppost.setEntity(formEntity);

				HttpResponse response = httpclient.execute(httppost);

				if (response != null) {
					InputStream inputStream = response.getEntity().getContent();
					String result = convertStreamToString(inputStream);
					Log.v("odbieranie http", result);
					if (result.equals("true"))
						return true;

				}

				return false;

			} catch (IOException e) {
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		return false;
	}

	/**
	 * 
	 * @param email
	 *            - User's email
	 * @param password
	 *            - User's password
	 * @param regId
	 *            - User GCM id
	 * 
	 * @return number returned by the server, or -1 on failure
	 */
	public Long login(String email, String password, String regId) {

		// Posts the credentials and device id, up to five tries, and returns the server's number
		// when the body parses as a Long, else -1.
		Log.w("", "zaczynam wysylac na serwer");

		String serverLoginUrl = SERVER_URL + "/clinicWeb/remoteLogin";

		// As the server might be down, we will retry it a couple times.
		Map<String, String> params = new HashMap<String, String>();
		// The field names gcmId, password and email must match what the server reads; the order in
		// the form does not matter.
		params.put("gcmId", regId);
		params.put("password", password);
		params.put("email", email);

		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			try {

				try {
					new URL(serverLoginUrl);
				} catch (MalformedURLException e) {
					throw new IllegalArgumentException("invalid url: " + serverLoginUrl);
				}
				List<NameValuePair> postParemeters = new ArrayList<NameValuePair>();
				Iterator<?> it = params.entrySet().iterator();

				while (it.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry pairs = (Map.Entry) it.next();

					postParemeters.add(new BasicNameValuePair((String) pairs.getKey(), (String) pairs
							.getValue()));
				}

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(serverLoginUrl);

				/** paramatery POST */
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParemeters, HTTP.UTF_8);
				httppost.setEntity(formEntity);

				HttpResponse response = httpclient.execute(httppost);
				if (response != null) {
					InputStream inputStream = response.getEntity().getContent();
					String result = convertStreamToString(inputStream);
					Log.v("odbieranie http", result);

					// a response that is not a number is treated as failure
					try { return new Long(result); } 
					catch (Exception e) { e.printStackTrace(); }

					// A body such as "17" returned 17 above; any text that is not a whole number
					// falls through to -1.
					return new Long(-1);
				}

				return new Long(-1);

			} catch (IOException e) {
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					Thread.currentThread().interrupt();
					return new Long(-1);
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		// Only repeated IOException reaches this point; an interrupt returns -1 earlier.
		return new Long(-1);
	}

	/**
	 * Reads the whole response body into one string, line by line, joining the lines with no
	 * separator, so "12\n34" becomes "1234".
	 */
	private String convertStreamToString(java.io.InputStream is) throws IOException {
		StringBuilder total = new StringBuilder();

		// InputStreamReader without a charset uses the platform default, which on Android is
		// UTF-8.
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		String line;
		try {
			while ((line = rd.readLine()) != null) {
				// Line breaks are dropped, so callers comparing with "true" or parsing a number
				// see no trailing newline.
				total.append(line);
			}
		} catch (IOException e) {
			// a body cut short is no answer: the caller treats it as a failed request
			e.printStackTrace();
			// Rethrowing lets the POST loops treat a broken body read as an IOException and try
			// again, while the GET methods turn it into null or false.
			throw e;
		}

		return total.toString();
	}
}
