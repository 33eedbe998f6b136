/*
 * Error payload holding a code and a message, both as strings.
 */
package com.example.duola.jsonbean;

public class ErrorResponse {
    public String code;
    public String message;
}
