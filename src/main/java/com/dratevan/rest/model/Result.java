/*
 * Wraps a server reply: an int status, error text, a tag and a Jackson JsonNode payload. Callers
 * check isSuccess first, then read the payload through one of the accessors. Each accessor treats
 * a missing payload as an empty value instead of throwing. The object and list accessors build a
 * fresh ObjectMapper per call and return null when mapping fails.
 */
package com.dratevan.rest.model;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class Result {//服务器返回的数据
	
    /**
     * 返回的数据状态，8001为请求成功
     */
    public int statusNum;
    /**
     * 返回错误信息，当请求不成功时，获取此信息
     */
    public String error;
    /**
     * 返回的http信息
     */
    public String tag;
    /**
     * 返回的对象对象参数，为json
     */
    public JsonNode data;

    public Result() {

    }

    /**
     * 当状态statusNum==8001，说明请求成功，可以获取返回的值
     *
     * @return true 请求成功 false请求失败
     */
    public boolean isSuccess() {
        return statusNum == 8001;
    }

    public String getStringBody() {
        // getTextValue yields text only for a textual node; for a number node such as 42 it
        // returns null, not "42".
        return data == null || data.isNull() ? "" : data.getTextValue();
    }

    public int geIntBody() {
        // getIntValue gives 0 for non-numeric nodes, so 0 can mean absent, JSON null or a
        // non-number payload.
        return data == null || data.isNull() ? 0 : data.getIntValue();
    }

    /**
     * Maps data onto type. Returns null when data is null or mapping fails; the error is only
     * printed.
     */
    public <T> T getObjectBody(Class<T> type) {
        T entity = null;
        if (data != null) {
            ObjectMapper mapper;
            try {
                mapper = new ObjectMapper();
                entity = mapper.readValue(data, type);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    public String getData() {
        // Serialises the node back to JSON text, so a textual payload comes back wrapped in
        // quotes.
        return data == null ? "" : data.toString();
    }

    public <T> ArrayList<T> getListBody(Class<T> type) {
        if (data == null) {
            return null;
        }
        ArrayList<T> result;
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Re-parses the tree's JSON text before iterating. An object payload yields its field
            // values and a scalar yields no elements.
            JsonParser parser = mapper.getJsonFactory().createJsonParser(data.toString());
            JsonNode nodes = parser.readValueAsTree();
            result = new ArrayList<T>(nodes.size());
            for (JsonNode node : nodes) {
                result.add(mapper.readValue(node, type));
            }
            return result;
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a single element failing to map, discards the partial list and
        // returns null.
        return null;
    }
}
