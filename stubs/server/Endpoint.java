/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. One
 * endpoint: computes the "data" of the answer from the store and the request.
 */
package server;

public interface Endpoint {

    /** Returns the data (a JsonElement, String, Number, Boolean, any Gson-able object or null). */
    Object handle(Request request) throws ApiError;
}
