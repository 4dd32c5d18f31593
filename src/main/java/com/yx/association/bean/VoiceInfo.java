/*
 * Plain holder for a voice record: an id, a URL, a local path and a form API secret, each with a
 * getter and setter. The id, URL and path start as empty strings, while the secret starts as null.
 */
package com.yx.association.bean;

public class VoiceInfo {

	private String voice_id = "";
	private String form_api_secret;
	private String voice_url = "";
	private String voice_path = "";



	public String getVoice_id() {
		return voice_id;
	}

	public void setVoice_id(String voice_id) {
		this.voice_id = voice_id;
	}

	public String getForm_api_secret() {
		return form_api_secret;
	}

	public void setForm_api_secret(String form_api_secret) {
		this.form_api_secret = form_api_secret;
	}

	public String getVoice_url() {
		return voice_url;
	}

	public void setVoice_url(String voice_url) {
		this.voice_url = voice_url;
	}

	public String getVoice_path() {
		return voice_path;
	}

	public void setVoice_path(String voice_path) {
		this.voice_path = voice_path;
	}
}
