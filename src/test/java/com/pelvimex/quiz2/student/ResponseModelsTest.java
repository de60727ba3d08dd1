/*
 * Checks how Gson parses the response models, with RespDeserialier registered for
 * Resp<PendingTasks>. A body of the wrong shape becomes null while code and message are kept, and
 * an object body is read from its "content" wrapper. The list models take each element's inner
 * object, and a missing list gives an empty list.
 */
package com.pelvimex.quiz2.student;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pelvimex.quiz2.student.model.net.Child;
import com.pelvimex.quiz2.student.model.net.ChildItems;
import com.pelvimex.quiz2.student.model.net.ClassItems;
import com.pelvimex.quiz2.student.model.net.PaperItems;
import com.pelvimex.quiz2.student.model.net.PendingTasks;
import com.pelvimex.quiz2.student.model.net.Resp;
import com.pelvimex.quiz2.student.utility.RespDeserialier;

import java.lang.reflect.Type;

import org.junit.Test;

public class ResponseModelsTest {
    @Test
    public void respBodiesAndListModels() {
        // The anonymous TypeToken subclass keeps the type argument, so the adapter is registered
        // for Resp<PendingTasks> only.
        Type type = new TypeToken<Resp<PendingTasks>>() { }.getType();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(type, new RespDeserialier<PendingTasks>(type)).create();
        // The body here is an array where an object is expected, and the test requires a null body
        // rather than an exception.
        Resp<PendingTasks> r = gson.fromJson("{'code':500,'message':'m','body':[1]}", type);
        assertEquals(500, r.getCode());
        assertEquals("m", r.getMessage());
        assertNull(r.getBody());
        r = gson.fromJson("{'body':{'content':{'notStartPaperCount':2,'unsignedPaperCount':3}}}",
                type);
        assertEquals(2, r.getBody().getNotStartPaperCount());
        assertEquals(3, r.getBody().getUnsignedPaperCount());

        assertTrue(gson.fromJson("{}", PaperItems.class).getPapers().isEmpty());
        PaperItems papers = gson.fromJson("{'content':[{'content':{'paperId':'p1'}},"
                + "{'content':{'paperId':'p2'}}]}", PaperItems.class);
        assertEquals("p2", papers.getPapers().get(1).getPaperId());
        // The gender is read from the JSON key "sex".
        Child child = gson.fromJson("{'content':[{'content':{'sex':'女'}}]}", ChildItems.class)
                .getChildren().get(0);
        assertEquals("女", child.getGender());
        // ClassItems unwraps each element from "contents", not "content", so the first element
        // parses and the second comes back null.
        ClassItems classes = gson.fromJson("{'content':[{'contents':{}},{'content':{}}]}",
                ClassItems.class);
        assertNotNull(classes.getClassInfos().get(0));
        assertNull(classes.getClassInfos().get(1));
    }
}
