/*
 * A bean holding the square names as plain strings; data and its list stay null when the answer
 * omits them.
 */
package com.em.org.http.result;

import java.util.List;

/**
 * A list of square names (/auth/square/hot, /auth/square/search) in data.result.
 */
public class SquareResult extends ResultModel {

    private DataEntity data;

    public void setData(DataEntity data){this.data=data;}

    public DataEntity getData(){return data;}

    public static class DataEntity {

        /**
         * The names are in the order sent.
         */
        private List<String> result;

        public void setResult(List<String> result){this.result=result;}

        public List<String> getResult(){return result;}
    }
}
