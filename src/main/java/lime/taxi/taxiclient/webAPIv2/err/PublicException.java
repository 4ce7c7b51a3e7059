/*
 * Represents an error reported by the web API as a checked exception that Jackson can deserialize
 * into a specific subclass.
 */
package lime.taxi.taxiclient.webAPIv2.err;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Jackson binds only public fields and public creators; getters and setters are not auto-detected.
 */
@JsonAutoDetect(
    creatorVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY,
    fieldVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE
)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXTERNAL_PROPERTY, property = "error", defaultImpl = PublicException.class)
@JsonSubTypes({
    @JsonSubTypes.Type(value = NeedReloginError.class)
})
public class PublicException extends Exception {
  public PublicException(String message) {
    super(message);
  }
}
