package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An extra menu link: the title shown in the drawer and the page it opens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UrlAddInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	String name;
	String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "UrlAddInfo [name=" + name + ", url=" + url + "]";
	}
}
