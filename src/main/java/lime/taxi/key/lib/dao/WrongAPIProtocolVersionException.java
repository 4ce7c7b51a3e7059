/*
 * A RestClientException subtype that carries only a message, so callers can catch it apart from
 * other REST client failures.
 */
package lime.taxi.key.lib.dao;

import org.springframework.web.client.RestClientException;

public class WrongAPIProtocolVersionException extends RestClientException {
	public WrongAPIProtocolVersionException(String msg){
		super(msg);
	}
}
