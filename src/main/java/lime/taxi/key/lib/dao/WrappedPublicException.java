/*
 * A Spring RestClientException that carries a PublicException as its cause, so it can be thrown
 * where REST client errors are expected, with the details available through getCause().
 */
package lime.taxi.key.lib.dao;

import lime.taxi.taxiclient.webAPIv2.err.PublicException;

import org.springframework.web.client.RestClientException;

public class WrappedPublicException extends RestClientException {
	public WrappedPublicException(PublicException pe){
		super("", pe);
	}
}
