/*
 * Fetches the publisher list for the signed-in user and merges it with the publishers that user
 * has already linked. processResponse parses the JSON step by step rather than in one Gson pass.
 * It reads the "data" array into HTVPublisherData items, then reads the optional linked list and
 * the optional default publisher. It flags each listed publisher that also appears as linked, then
 * stores the results here, on the current user and on the application instance. The data and
 * status fields are assigned only after both lists are built, so a failure midway leaves them as
 * they were, although the user's default publisher may already have changed.
 */
package com.zaltavex.model;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.zaltavex.HTVApplication;
import com.zaltavex.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class HTVPublisher extends WebRequest {

    @SerializedName("data")
    private List<HTVPublisherData> data;
    @SerializedName("linked_publisher_list")
    private List<HTVLinkedPublisher> linkedPublishers;
    @SerializedName("s_status")
    private String s_status;

    /**
     * Gson mapping is the only thing that fills this field. processResponse writes the parsed
     * default publisher to the current user, not to this field.
     */
    @SerializedName("default_publisher_id")
    public HTVUser.DefaultPublisher defaultPublisher;


    /**
     * Requires a signed-in user.
     */
    public HTVPublisher() {
        String baseUrl = "https://streamapp.example/";
        // The path after the host is read from a string resource through the context held in
        // Utility.
        baseUrl = baseUrl.concat("" + Utility.context.getString(R.string.get_publisher_api));

        setBaseUrl(baseUrl);
        setMethodName("POST");
        String requestBody = "";

        // This throws if no user is signed in. The id is sent unencrypted, so for user 42 the body
        // is user_id=42&platform=1.
        requestBody = requestBody.concat("user_id=").concat(HTVUser.getUser().getId())
                .concat("&platform=1");

        setRequestBody(requestBody);
    }

    public String getStatus() {
        return s_status;
    }

    public void setStatus(String status) {
        this.s_status = status;
    }

    public List<HTVPublisherData> getData() {
        return data;
    }

    public void setData(List<HTVPublisherData> data) {
        this.data = data;
    }

    public List<HTVLinkedPublisher> getLinkedPublishers() {
        return linkedPublishers;
    }

    public void setLinkedPublishers(List<HTVLinkedPublisher> linkedPublishers) {
        this.linkedPublishers = linkedPublishers;
    }

    @Override
    public void setBaseUrl(String s) {
        super.setBaseUrl(s);
    }

    @Override
    public void setRequestBody(String s) {
        super.setRequestBody(s);
    }

    @Override
    public void setMethodName(String s) {
        super.setMethodName(s);
    }

    public HTVUser.DefaultPublisher getDefaultPublisher() {
        return defaultPublisher;
    }

    public void setDefaultPublisher(HTVUser.DefaultPublisher defaultPublisher) {
        this.defaultPublisher = defaultPublisher;
    }

    @Override
    public void processResponse(WebResponse response) {
        super.processResponse(response);
        try {
            if (response != null) {
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    String responseString = response.getResponseString();

                    JsonParser jsonParser = new JsonParser();
                    Gson gson = new Gson();

                    JsonObject jsonObject = jsonParser.parse(responseString).getAsJsonObject();
                    // The "data" key is required. If it is missing, get returns null and the call
                    // throws, and the catch below only logs it.
                    JsonArray publisherArray = jsonObject.get("data").getAsJsonArray();
                    JsonArray linkedPublisherArray = null;
                    JsonObject defaultPublisherObject = null;
                    if (jsonObject.has("linked_publisher_list")) {
                        linkedPublisherArray = jsonObject.get("linked_publisher_list").getAsJsonArray();
                    }
                    // The default publisher is read only when the key holds a non-array value. An
                    // array there is ignored and the user keeps the current default, while a
                    // primitive or null value throws and is logged.
                    if (jsonObject.has("default_publisher_id") && (!(jsonObject.get("default_publisher_id") instanceof JsonArray))) {
                        defaultPublisherObject = jsonObject.get("default_publisher_id").getAsJsonObject();
                    }
                    String status = jsonObject.get("s_status").getAsString();
                    // responseCode is inherited state, read after super.processResponse has run.
                    Utility.printLog(CLASS_TAG, publisherArray.size() + "Publisher  " + responseCode);
                    HTVApplication htvApplication = HTVApplication.getInstance();
                    HTVUser.DefaultPublisher publisher;
                    if (defaultPublisherObject != null) {
                        publisher = gson.fromJson(defaultPublisherObject, HTVUser.DefaultPublisher.class);
                        // This updates the signed-in user right away, before the lists are built,
                        // so a later failure does not undo it.
                        HTVUser.getUser().setDefaultPublisher(publisher);
                    }
                    List<HTVPublisherData> publisherData = new ArrayList<>();
                    if (publisherArray != null) {
                        // Each element becomes one HTVPublisherData. Its isLinked flag is false
                        // unless the element itself carries an isLinked key.
                        for (JsonElement element : publisherArray) {
                            publisherData.add(gson.fromJson(element, HTVPublisherData.class));
                        }
                    }
                    List<HTVLinkedPublisher> linkedPublishers = new ArrayList<>();
                    if (linkedPublisherArray != null) {
                        for (JsonElement element : linkedPublisherArray) {
                            HTVLinkedPublisher linkedPublisher = gson.fromJson(element, HTVLinkedPublisher.class);
                            linkedPublishers.add(linkedPublisher);
                            // Mark every publisher the user has already linked
                            for (HTVPublisherData data : publisherData) {
                                // Matching uses the exact id string. n linked entries against m
                                // listed publishers take n×m comparisons, and a linked entry with
                                // a null id throws.
                                if (linkedPublisher.getId().contentEquals(data.getId())) {
                                    data.setLinked(true);
                                }
                            }
                        }
                        // Without a linked list in the reply, this field keeps its previous value.
                        setLinkedPublishers(linkedPublishers);
                    }
                    this.data = publisherData;
                    this.s_status = status;
                    Utility.printLog(CLASS_TAG, "" + jsonObject.toString());

                    // The application instance always receives a list, which is empty when the
                    // reply had no linked list, even though the field above was left alone in that
                    // case.
                    htvApplication.setLinkedPublishers(linkedPublishers);
                }
            }
        } catch (Exception e) {
            Utility.printLog(CLASS_TAG, "" + e.toString());

        }
    }
}
