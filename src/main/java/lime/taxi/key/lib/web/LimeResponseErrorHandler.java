/*
 * Adds two nonstandard HTTP statuses to Spring's REST error handling. Status 418 becomes a
 * WrongAPIProtocolVersionException. Status 420 has its JSON body read as a PublicException, which
 * is thrown inside a WrappedPublicException. Every other status is judged and handled by
 * DefaultResponseErrorHandler. hasError must report 418 and 420 as errors, or handleError is never
 * called for them.
 */
package lime.taxi.key.lib.web;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import lime.taxi.key.lib.dao.WrappedPublicException;
import lime.taxi.key.lib.dao.WrongAPIProtocolVersionException;
import lime.taxi.taxiclient.webAPIv2.err.PublicException;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestClientException;

public class LimeResponseErrorHandler implements ResponseErrorHandler {

	private static final int HTTP_STATUS_INCORRECT_PROTOCOL_VERSION = 418;
	private static final int HTTP_STATUS_PUBLIC_ERROR = 420;
	/**
	 * Delegate for every status other than 418 and 420; it decides, for example, that 404 or 500
	 * is an error and throws the matching Spring exception.
	 */
	private ResponseErrorHandler errorHandler = new DefaultResponseErrorHandler();
	private final ObjectMapper mapper;

	public LimeResponseErrorHandler(ObjectMapper mapper) {
		this.mapper = mapper;
	}

	@Override
	public boolean hasError(ClientHttpResponse response) throws IOException {
		int code = response.getRawStatusCode();
		if (code == HTTP_STATUS_INCORRECT_PROTOCOL_VERSION
				|| code == HTTP_STATUS_PUBLIC_ERROR) {
			return true;
		} else {
			return errorHandler.hasError(response);
		}
	}

	@Override
	public void handleError(ClientHttpResponse response) throws IOException {
		if (response.getRawStatusCode() == HTTP_STATUS_INCORRECT_PROTOCOL_VERSION) {
			throw new WrongAPIProtocolVersionException("Неправильная версия протокола. "
					+ response.getStatusText());
		}
		if (response.getRawStatusCode() == HTTP_STATUS_PUBLIC_ERROR) {
			// A body that is not valid JSON for PublicException ends as RestClientException. The
			// WrappedPublicException thrown inside this try is not a JsonProcessingException, so
			// it passes through the catch.
			try {
				PublicException pex = mapper.readValue(
						response.getBody(), PublicException.class);
				throw new WrappedPublicException(pex);
			} catch (JsonProcessingException e) {
				throw new RestClientException("Can't parse json result", e);
			}
		}
		errorHandler.handleError(response);
	}
}
