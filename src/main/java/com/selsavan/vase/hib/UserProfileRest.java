package com.selsavan.vase.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A user found by searchUserForProfile. profPic is the picture's path under the upload root,
 * starting with "/", or null. imageDataEncoded is never sent by the server: the search screen sets
 * it to a picture just uploaded (Base64), which then shows instead of profPic.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileRest {
	private Integer userId;
	private String role;
	private String name;
	private String mobile;
	private String profPic;
	private String imageDataEncoded;

	public Integer getUserId() { return userId; }
	public void setUserId(Integer userId) { this.userId = userId; }

	public String getRole() { return role; }
	public void setRole(String role) { this.role = role; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }

	public String getProfPic() { return profPic; }
	public void setProfPic(String profPic) { this.profPic = profPic; }

	public String getImageDataEncoded() { return imageDataEncoded; }
	public void setImageDataEncoded(String imageDataEncoded) { this.imageDataEncoded = imageDataEncoded; }
}
