/*
 * Implements the taxi client API as JSON calls over Spring RestTemplate to one of several servers,
 * each reached through a base URL plus "taxiclient/2/" plus the method name. Each interface method
 * picks one of three invokers: a POST with a 10 s timeout, a POST with a 120 s timeout, or a GET
 * with a 120 s timeout and a query string. All invokers share the active server index and a
 * connection error counter. Four ResourceAccessExceptions with no successful call between them
 * move all later calls to the next server in a ring. Several calls catch every exception and
 * return null, while getCheckOrder lets NeedReloginError through as a checked exception.
 */
package lime.taxi.key.lib.web;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lime.taxi.key.lib.dao.WrappedPublicException;
import lime.taxi.key.lib.utils.CustomDateDeserializer;
import lime.taxi.key.lib.utils.CustomDateSerializer;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.taxiclient.webAPIv2.ITaxiClientAPI;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamReqAutoImage;
import lime.taxi.taxiclient.webAPIv2.ParamReqCardBindDelete;
import lime.taxi.taxiclient.webAPIv2.ParamReqCardBindPay;
import lime.taxi.taxiclient.webAPIv2.ParamReqCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamReqFeedback;
import lime.taxi.taxiclient.webAPIv2.ParamReqNearestAdr;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrderAction;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrderCreate;
import lime.taxi.taxiclient.webAPIv2.ParamReqRateAuto;
import lime.taxi.taxiclient.webAPIv2.ParamReqRegisterAsFriend;
import lime.taxi.taxiclient.webAPIv2.ParamReqRequestPin;
import lime.taxi.taxiclient.webAPIv2.ParamReqSuggestAdr;
import lime.taxi.taxiclient.webAPIv2.ParamReqSuggestAdrDetail;
import lime.taxi.taxiclient.webAPIv2.ParamRespAddress;
import lime.taxi.taxiclient.webAPIv2.ParamRespAddressData;
import lime.taxi.taxiclient.webAPIv2.ParamRespCardBinds;
import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;
import lime.taxi.taxiclient.webAPIv2.ParamRespDistricts;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespPayCardBind;
import lime.taxi.taxiclient.webAPIv2.ParamRespRegisterCard;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;
import lime.taxi.taxiclient.webAPIv2.err.NeedReloginError;
import lime.taxi.taxiclient.webAPIv2.err.PublicException;

import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class RestAPIImpl implements ITaxiClientAPI{

	private static final int HTTP_TIMEOUT = 10*1000; // ms

	/**
	 * Used by the long POST and GET invokers, for example for the address base download and for
	 * payment by bound card.
	 */
	private static final int HTTP_TIMEOUT_LONG = 120*1000; // ms

	/**
	 * Part of every URL: a server string S gives the prefix S + "taxiclient/2/".
	 */
	private static final int VERSION_PROTOCOL_SUFFIX = 2;

	// количество ошибок соединения, после которого происходит переключение на следующий сервер
	private static final int CONNECTION_ERRORS_COUNT_TO_SWITCH = 4;
	
	private LimeLogger logger = LimeLogger.getLog();

	/**
	 * Index into urlPrefixes of the server that all calls use; only switchUrlPrefix changes it.
	 */
	private int activeUrlPrefix = 0;

	/**
	 * Number of ResourceAccessExceptions since the last successful call or the last server switch.
	 */
	private int connectionErrorCounter = 0;

    private final List<URI> urlPrefixes = new ArrayList<>();

	/**
	 * The two templates differ only in their connect and read timeouts. Each has its own
	 * ObjectMapper and its own error handler.
	 */
	private RestTemplate restTemplate;
	private RestTemplate restTemplateLong;

	public RestAPIImpl(String[] servers)
	{
		for (String server : servers) {
			// Null and empty entries are dropped. The path is joined by plain concatenation, so
			// each server string needs a trailing slash. At least one entry must remain, or
			// getUrlPrefix has no element to return.
			if ((server != null) && !"".equals(server)) {
				urlPrefixes.add(URI.create(server + "taxiclient/" +
						VERSION_PROTOCOL_SUFFIX + "/"));
			}
		}
		
		restTemplate = buildRestTemplate(HTTP_TIMEOUT);
		restTemplateLong = buildRestTemplate(HTTP_TIMEOUT_LONG);
	}

	private URI getUrlPrefix() {
		return urlPrefixes.get(activeUrlPrefix);
	}

	/**
	 * Builds a template over the HTTP client from HTTPUtils.getNewHttpsClient, with the same
	 * timeout for connecting and for reading. Only two converters are installed: Jackson for typed
	 * JSON bodies and a byte array converter for image downloads. The Jackson converter shares its
	 * mapper with the LimeResponseErrorHandler that parses 420 bodies, so both read dates the same
	 * way.
	 */
	private RestTemplate buildRestTemplate(int _timeout) {
		HttpComponentsClientHttpRequestFactory reqFactory = new HttpComponentsClientHttpRequestFactory( HTTPUtils.getNewHttpsClient());
		reqFactory.setReadTimeout(_timeout);
		reqFactory.setConnectTimeout(_timeout);
		RestTemplate res = new RestTemplate();
		res.setRequestFactory(reqFactory);
		ObjectMapper mapper = buildObjectMapper();
		res.setErrorHandler(new LimeResponseErrorHandler(mapper));

		List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
		MappingJackson2HttpMessageConverter conv = new MappingJackson2HttpMessageConverter();
		conv.setObjectMapper(mapper);
	    messageConverters.add(conv);
		messageConverters.add(new ByteArrayHttpMessageConverter());
		res.setMessageConverters(messageConverters);
		return res;
	}

	/**
	 * Creates a new mapper on each call. Its module sends every java.util.Date through
	 * CustomDateSerializer and CustomDateDeserializer in both directions.
	 */
	public static ObjectMapper buildObjectMapper() {
		ObjectMapper mapper = new ObjectMapper();
		SimpleModule module =
				new SimpleModule("CustomDateModule", new Version(1, 0, 0, null));
		module.addDeserializer(Date.class, new CustomDateDeserializer());
		module.addSerializer(Date.class, new CustomDateSerializer());
		mapper.registerModule(module);
		return mapper;
	}

	private String getUrlForMethod(String methodName)
	{
		// With the prefix ".../taxiclient/2/" and the method "getconfig", this gives
		// ".../taxiclient/2/getconfig".
		return getUrlPrefix() + methodName;
	}

	/**
	 * Unwraps a server 420 error when its PublicException is of the allowed type, so the caller
	 * can catch that type as a checked exception. Any other cause is rethrown still wrapped.
	 */
	private <RES, PE extends PublicException> RES invokeRestMethodPE(String method, Object param, Class<RES> responseType, boolean isResultCanBeNull, Class<PE> allowedException) throws PE {
		try {
			return invokeRestMethod(method, param, responseType, isResultCanBeNull);
		}
		catch (WrappedPublicException e) {
			Throwable cause = e.getCause();
			if (allowedException.isInstance(cause)) {
				throw (PE)cause;
			}
			throw e;
		}
	}

	/**
	 * POST on the 10 s template: the request is logged, param is sent as the JSON body, and the
	 * result is logged. A connection-level failure counts toward a server switch. Every other
	 * exception is logged and rethrown and leaves the counter unchanged.
	 */
	private <RES> RES invokeRestMethod(String method, Object param, Class<RES> responseType, boolean isResultCanBeNull) throws RestClientException
	{
		String surl = getUrlForMethod(method);
		String paramStr;
		if (param == null) {
			paramStr = "with no params";
		}
		else {
			paramStr = "params=" + param.toString();
		}
		logger.Log(true, "REST POST invoke beg url="+surl+" "+paramStr);
		RES res;
		try {
			res = restTemplate.postForObject(surl, param, responseType);
		}
		catch (ResourceAccessException e) {
			increaseConnectionErrorCounter();
			throw e;
		}
		catch (Throwable t) {
			logger.Log(true, "exception="+t);
			throw t;
		}
		// The counter is cleared only after a response has been turned into a result, so a server
		// that answers keeps the counter at zero.
		resetConnectionErrorCounter();
		String resStr;
		if (res == null) {
			resStr = "with no result";
		}
		else {
			resStr = "result="+res.toString();
		}
		logger.Log(true, "REST POST invoke end url="+surl+" "+resStr);
		// Checked after logging, so the empty response still appears in the log.
		if (!isResultCanBeNull && (res == null)) {
			throw new RestClientException("Null result not expected");
		}
		return res;
	}

	private void resetConnectionErrorCounter() {
		connectionErrorCounter = 0;
	}

	/**
	 * With the limit of 4, three failures leave the counter at 3, and a success then sets it back
	 * to 0. A fourth failure instead clears the counter and switches to the next server. The
	 * failed call is not retried; its exception is still rethrown.
	 */
	private void increaseConnectionErrorCounter() {
		logger.trace();
		connectionErrorCounter++;
		if (connectionErrorCounter >= CONNECTION_ERRORS_COUNT_TO_SWITCH) {
			resetConnectionErrorCounter();
			switchUrlPrefix();
		}
	}

	private void switchUrlPrefix() {
		logger.trace();
		// Ring over the servers: with 3 prefixes the index runs 0, 1, 2, 0.
		activeUrlPrefix = (activeUrlPrefix+1)%urlPrefixes.size();
		logger.verbose("current UrlPrefix="+getUrlPrefix());
	}

	/**
	 * GET on the 120 s template. param is appended to the URL exactly as given, so the caller must
	 * encode it. Only ResourceAccessException is caught here, and only to count it.
	 */
	private <RES> RES invokeRestMethodLongGet(String method, String param, Class<RES> responseType, boolean isResultCanBeNull) throws RestClientException
	{
		String surl = getUrlForMethod(method);
		if (param != null) {
			surl = surl + "?" + param;
		}
		logger.Log(true, "REST long GET invoke beg url="+surl);
		// Millisecond clock taken from nanoTime, which is monotonic. It is used only to log how
		// long the call took.
		long startTime = System.nanoTime()/1000000;
		RES res;
		try {
			res = restTemplateLong.getForObject(surl, responseType);
		}
		catch (ResourceAccessException e) {
			increaseConnectionErrorCounter();
			throw e;
		}
		resetConnectionErrorCounter();
		long time = System.nanoTime()/1000000 - startTime;
		String r;
		if (res == null) {
			r = "with no result";
		}
		else {
			r = "result="+res.toString();
		}
		logger.Log(true, "REST long GET invoke end url="+surl+" time="+time+"ms result="+r);
		return res;
	}

	/**
	 * Same flow as invokeRestMethod, but on the 120 s template and with the elapsed time logged.
	 * Exceptions other than ResourceAccessException pass through without being logged here.
	 */
	private <RES> RES invokeRestMethodLong(String method, Object param, Class<RES> responseType, boolean isResultCanBeNull) throws RestClientException
	{
		String surl = getUrlForMethod(method);
		String paramStr;
		if (param == null) {
			paramStr = "with no params";
		}
		else {
			paramStr = "params=" + param.toString();
		}
		logger.Log(true, "REST long POST invoke beg url="+surl+" "+paramStr);
		long startTime = System.nanoTime()/1000000;
		RES res;
		try {
			res = restTemplateLong.postForObject(surl, param, responseType);
		}
		catch (ResourceAccessException e) {
			increaseConnectionErrorCounter();
			throw e;
		}
		resetConnectionErrorCounter();
		long time = System.nanoTime()/1000000 - startTime;
		String resStr;
		if (res == null) {
			resStr = "with no result";
		}
		else {
			resStr = "result="+res.toString();
		}
		logger.Log(true, "REST long POST invoke end url="+surl+" time="+time+"ms result="+resStr);
		if (!isResultCanBeNull && (res == null)) {
			throw new RestClientException("Null result not expected");
		}
		return res;
	}
	
	@Override
	public ParamRespDistricts getDistricts() {
		// Posts with no body; a null response raises RestClientException.
		return invokeRestMethod("getdistricts", null, ParamRespDistricts.class, false);
	}

	@Override
	public ParamRespConfig getConfig(ParamReqAuthRec param)
	{
		return invokeRestMethod("getconfig", param, ParamRespConfig.class, false);
	}

	@Override
	public ParamRespSucces requestPin(ParamReqRequestPin param) {
		return invokeRestMethod("requestpin", param, ParamRespSucces.class, false);
	}

	@Override
	public ParamRespSucces registerPin(ParamReqAuthRec param) {
		return invokeRestMethod("registerpin", param, ParamRespSucces.class, false);
	}

	@Override
	public ParamRespAddressData getAddressBase(Integer param) {
		// The address base is loaded over the 120 s template, with the Integer sent as the JSON
		// body.
		return invokeRestMethodLong("getadb", param, ParamRespAddressData.class, false);
	}

	@Override
	public ParamRespCheckOrder getCheckOrder(ParamReqCheckOrder param) throws NeedReloginError  {
		// Only NeedReloginError escapes unwrapped; every other public error stays a
		// WrappedPublicException.
		return invokeRestMethodPE("checkorderparams", param, ParamRespCheckOrder.class, false, NeedReloginError.class);
	}

	@Override
	public ParamRespSucces createOrder(ParamReqOrderCreate param) {
		return invokeRestMethod("createorder", param, ParamRespSucces.class, false);
	}

	@Override
	public ParamRespOrderInfo getCurrentOrderInfo(ParamReqOrderAction param) {
		// A null result is returned to the caller instead of raising.
		return invokeRestMethod("getorderinfo", param, ParamRespOrderInfo.class, true);
	}

	@Override
	public ParamRespSucces doConfirm(ParamReqOrderAction param) {
		ParamRespSucces succes;
		// Every failure is logged and returned as null, including a server public error and the
		// null-result check, so callers must test for null.
		try {
			succes = invokeRestMethod("doconfirm", param, ParamRespSucces.class, false);
		}
		catch (Exception e) {
			logger.LogExeption(false, "Error sending order confirmation!", e);
			succes = null;
		}
		return succes;
	}

	@Override
	public ParamRespSucces doReject(ParamReqOrderAction param) {
		return invokeRestMethod("doreject", param, ParamRespSucces.class, false);
	}

	@Override
	public ParamRespSucces doCallVoditel(ParamReqOrderAction param) {
		return invokeRestMethod("docallvoditel", param, ParamRespSucces.class, false);
	}

	@Override
	public ParamRespSucces doCallDisp(ParamReqOrderAction param) {
		return invokeRestMethod("docalldisp", param, ParamRespSucces.class, false);
	}

	@Override
	public ParamRespSucces doConfirmAutoArrived(ParamReqOrderAction param) {
		ParamRespSucces succes;
		try {
			succes = invokeRestMethod("doconfirmautoarrived", param, ParamRespSucces.class, false);
		}
		catch (Exception e) {
			logger.LogExeption(false, "Error while sending autoarrived confirmation!", e);
			succes = null;
		}
		return succes;
	}

	@Override
	public byte[] getOrderImage(String refId) {
		byte[] bs;
		try {
			// refId goes into the query string unencoded. Any failure, including a 120 s timeout,
			// gives null.
			bs = invokeRestMethodLongGet("getorderimage", "refid=" + refId, byte[].class, true);
		}
		catch (Exception e) {
			logger.LogExeption(false, "Error while retriving order image!", e);
			bs = null;
		}
		return bs;
	}
	
	@Override
	public byte[] getAutoImage(ParamReqAutoImage param) {
		byte[] bs;
		try {
			// Uses the 10 s POST with a byte[] result type, which the
			// ByteArrayHttpMessageConverter reads; failures give null.
			bs = invokeRestMethod("getautoimage", param, byte[].class, false);
		}
		catch (Exception e) {
			logger.LogExeption(false, "Error while retriving car image!", e);
			bs = null;
		}
		return bs;
	}

	@Override
	public ParamRespSucces rateAuto(ParamReqRateAuto param) {
		ParamRespSucces succes;
		try {
			// Same pattern as doConfirm: every exception is logged and becomes a null return.
			succes = invokeRestMethod("rateauto", param, ParamRespSucces.class, false);
		}
		catch (Exception e) {
			logger.LogExeption(false, "Error sedning rate!", e);
			succes = null;
		}
		return succes;
	}

	@Override
	public ParamRespSucces addFeedback(ParamReqFeedback param) {
		ParamRespSucces succes;
		try {
			succes = invokeRestMethod("addfeedback", param, ParamRespSucces.class, false);
		}
		catch (Exception e) {
			logger.LogExeption(false, "Error sending feedback!", e);
			succes = null;
		}
		return succes;
	}

	@Override
	public ParamRespAddress getNearestAdr(ParamReqNearestAdr param) {
		return null;
	}

	@Override
	public ParamRespAddress getSuggestAdr(ParamReqSuggestAdr param) {
		return null;
	}

	@Override
	public ParamRespAddress getSuggestAdrDetail(ParamReqSuggestAdrDetail param) {
		return null;
	}

	@Override
	public ParamRespSucces registerAsFriend(ParamReqRegisterAsFriend param) {
		// Accepts a null result, unlike most calls here.
		return invokeRestMethod("registerasfriend", param, ParamRespSucces.class, true);
	}

	@Override
	public ParamRespCardBinds getCardBinds(ParamReqAuthRec param) {
		return invokeRestMethod("getcardbinds", param, ParamRespCardBinds.class, false);
	}

	@Override
	public ParamRespRegisterCard registerCard(ParamReqAuthRec param) {
		return invokeRestMethod("registercard", param, ParamRespRegisterCard.class, false);
	}

	@Override
	public ParamRespSucces deleteBindCard(ParamReqCardBindDelete param) {
		return invokeRestMethod("deletebindcard", param, ParamRespSucces.class, false);
	}

	@Override
	public ParamRespPayCardBind payBindCard(ParamReqCardBindPay param) {
		// Payment by bound card uses the 120 s template.
		return invokeRestMethodLong("paybindcard", param, ParamRespPayCardBind.class, false);
	}

	@Override
	public ParamRespSucces payByCash(ParamReqCardBindPay par) {
		// Cash payment uses the same request type as card payment and accepts a null result.
		return invokeRestMethod("paybycash", par, ParamRespSucces.class, true);
	}
}
