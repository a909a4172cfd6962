/*
 * Holds the process-wide application object. onCreate stores it in a static field for getInstance,
 * passes the application context to Utility, and either restores the current user or clears a
 * guest user. The instance also keeps lists of linked publishers and categories and a default
 * publisher string that screens share through plain getters and setters.
 */
package com.zaltavex;

import android.app.Application;
import android.content.ComponentCallbacks;

import com.global.utility.Utility;
import com.zaltavex.Utils.AppPref;
import com.zaltavex.model.HTVCategory;
import com.zaltavex.model.HTVLinkedPublisher;
import com.zaltavex.model.HTVLocalUser;
import com.zaltavex.model.HTVUser;

import java.util.ArrayList;
import java.util.List;

public class HTVApplication extends Application {

	public static final String CLASS_TAG = HTVApplication.class
			.getSimpleName();

	/**
	 * Stays null until onCreate runs, so getInstance returns null before then.
	 */
	private static HTVApplication htvApplication = null;
	public static boolean isLogEnable = false;

	private List<HTVLinkedPublisher> linkedPublishers;
	private List<HTVCategory> htvCategoryList;

	public static HTVApplication getInstance() {
		return htvApplication;
	}

	public List<HTVCategory> getHtvCategoryList() {
		return htvCategoryList;
	}

	public void setHtvCategoryList(List<HTVCategory> htvCategoryList) {
		this.htvCategoryList = htvCategoryList;
	}

	public HTVApplication() {
		// Only linkedPublishers starts as an empty list; htvCategoryList, categories and
		// defaultPub start as null until a setter is called.
		linkedPublishers = new ArrayList<>();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first in onCreate so that any code reached from the steps below can already use
		// getInstance.
		htvApplication = this;
		// Assign Application Context to utility class
		Utility.setContext(getApplicationContext());

		// With no user in memory, the user stored locally by HTVLocalUser becomes the current
		// user.
		if (HTVUser.getUser() == null) {
			Utility.printLog(CLASS_TAG,
					"###TestUser### Current user is null");
			HTVUser.setUser(HTVLocalUser.getUser());
		}else {
			// A guest user who came in through the offer wall has the click id, the deep link and
			// the publisher ids blanked. The user is then dropped from memory and from the
			// "SavedUser" preference, so it is not restored on the next start.
			if((HTVUser.getUser() != null) && (HTVUser.getUser().isGuestUserViaOfferWall())) {
				HTVUser user = HTVUser.getUser();
				user.setClickId("");
				user.setPlayListDeepLinkURL("");
				// The publisher's ids are cleared before the reference is dropped, so any other
				// holder of that same publisher object also sees empty ids.
				if (user.getDefaultPublisher() != null) {
					user.getDefaultPublisher().setAdwall_id("");
					user.getDefaultPublisher().setPub_id("");
					user.getDefaultPublisher().setSubid("");
					user.setDefaultPublisher(null);
				}
				HTVUser.setUser(null);
				AppPref.getInstance(getApplicationContext()).clearValue("SavedUser");
			}
		}
	}

	@Override
	public void registerComponentCallbacks(ComponentCallbacks callback) {
		super.registerComponentCallbacks(callback);
	}

	public List<HTVLinkedPublisher> getLinkedPublishers() {
		return linkedPublishers;
	}

	public void setLinkedPublishers(List<HTVLinkedPublisher> linkedPublishers) {
		this.linkedPublishers = linkedPublishers;
	}

	private String defaultPub;

	public String getDefaultPub() {
		return defaultPub;
	}

	public void setDefaultPub(String defaultPub) {
		this.defaultPub = defaultPub;
	}

	private List<HTVCategory> categories;

	public List<HTVCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<HTVCategory> categories) {
		this.categories = categories;
	}
}
