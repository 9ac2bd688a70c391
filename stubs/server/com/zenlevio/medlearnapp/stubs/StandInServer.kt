/*
 * Stand-in for the app's REST server, which can't be had here. It answers the calls of the app's
 * ApiService from the data in seed.json and the state it keeps in memory (accounts, sessions, quiz
 * sessions, plans). Every reply is a MainResponse JSON: status, messages, data.
 * Start it with: mvn -q test-compile exec:java (see README.md); it listens on 127.0.0.1.
 */
package com.zenlevio.medlearnapp.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class StandInServer(seedFile: File, port: Int = 0) {

    private val seed = JsonParser().parse(seedFile.readText()).asJsonObject
    private val users = seed.getAsJsonArray("users").map { it.asJsonObject }.toMutableList()
    private val lectures = seed.getAsJsonArray("lectures").map { it.asJsonObject }
    private val packages = seed.getAsJsonArray("packages").map { it.asJsonObject }
    private val sessions = mutableMapOf<String, Int>()
    private val pendingLogins = mutableMapOf<String, Int>()

    // user id and lecture id to the answers given: question id to 1 for right, 0 for wrong
    private val quizSessions = mutableMapOf<Pair<Int, Int>, LinkedHashMap<Int, Int>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}/api/"

    init {
        server.createContext("/api/") { exchange -> synchronized(this) { answer(exchange) } }
    }

    fun start(): StandInServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** A user's record as the tests and the server see it. */
    fun user(email: String): JsonObject? = users.find { it["email"].asString == email }

    private class Reply(val status: Int, val message: String?, val data: Any?)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/api/")
        val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val token = exchange.requestHeaders.getFirst("token") ?: ""
        val reply = try {
            route(exchange.requestMethod, path.split("/"), form, token)
        } catch (e: RuntimeException) {
            Reply(0, e.message, null)
        }
        val body = JsonObject().apply {
            addProperty("status", reply.status)
            add("messages", JsonArray().apply { add(reply.message ?: "Done") })
            add("data", Gson().toJsonTree(reply.data))
        }.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun route(method: String, path: List<String>, form: Map<String, String>, token: String): Reply {
        // numbers in the path are ids: "categories/2/courses" is the call "categories/courses" for id 2
        val id = path.firstNotNullOfOrNull { it.toIntOrNull() }
        return when (method + " " + path.filter { it.toIntOrNull() == null }.joinToString("/")) {
            "POST register" -> register(form)
            "POST login" -> login(form)
            "POST login/facebook" -> facebookLogin(form)
            "POST logout-others" -> logoutOthers(token)
            "POST logout" -> if (sessions.remove(token) != null) Reply(1, "Logged out", null) else notAuthenticated()
            "GET session", "GET profile" -> Reply(1, null, mapOf("user" to profile(signedIn(token))))
            "POST profile" -> updateProfile(signedIn(token), form)
            "POST profile/photo" -> { signedIn(token).addProperty("photo", form.getValue("photo")); Reply(1, "Photo updated", null) }
            "POST profile/password" -> updatePassword(signedIn(token), form)
            "GET occupations" -> Reply(1, null, mapOf("occupations" to seed["occupations"]))
            "GET categories" -> Reply(1, null, mapOf("categories" to seed["categories"]))
            "GET courses" -> Reply(1, null, mapOf("courses" to seed["courses"]))
            "GET categories/courses" -> Reply(1, null, mapOf("courses" to seed.getAsJsonArray("courses")
                .filter { it.asJsonObject["category_id"].asInt == id }))
            "GET courses/lectures" -> Reply(1, null, mapOf("lectures" to lectures.filter { it["course_id"].asInt == id }
                .map { lectureFields(it) }))
            "GET lectures" -> lectureDetails(signedIn(token), lecture(id))
            "POST quiz/answer" -> quizAnswer(signedIn(token), form)
            "POST quiz/retake" -> {
                quizSessions.remove(signedIn(token)["id"].asInt to form.getValue("lecture_id").toInt())
                Reply(1, "You can take the quiz again", null)
            }
            "GET packages" -> Reply(1, null, mapOf("packages" to packages))
            "GET plan" -> signedIn(token).let {
                Reply(1, null, mapOf("plan_level" to it["package_id"].asInt, "current_cycle" to it["current_cycle"].asString))
            }
            "POST plan" -> updatePlan(signedIn(token), form.getValue("stripe_plan_id"))
            "POST plan/cancel" -> signedIn(token).let {
                it.addProperty("package_id", 0)
                it.addProperty("current_cycle", "")
                Reply(1, "Your subscription was cancelled", mapOf("plan_level" to 0))
            }
            else -> Reply(0, "Unknown call", null)
        }
    }

    private fun notAuthenticated() = Reply(0, "Not authenticated", null)

    private fun signedIn(token: String): JsonObject =
        users.find { it["id"].asInt == sessions[token] } ?: throw IllegalStateException("Not authenticated")

    private fun lecture(id: Int?) = lectures.find { it["id"].asInt == id } ?: throw IllegalStateException("Lecture not found")

    private fun newSession(user: JsonObject): Reply {
        val token = UUID.randomUUID().toString()
        sessions[token] = user["id"].asInt
        return Reply(1, "Welcome", mapOf("email" to user["email"].asString, "token" to token, "plan_level" to user["package_id"].asInt))
    }

    private fun register(form: Map<String, String>): Reply {
        if (user(form.getValue("email")) != null) return Reply(0, "The email has already been taken", null)
        val user = JsonObject().apply {
            addProperty("id", (users.maxOfOrNull { it["id"].asInt } ?: 0) + 1)
            addProperty("name", form.getValue("name"))
            addProperty("email", form.getValue("email"))
            addProperty("password", form.getValue("password"))
            addProperty("photo", "")
            addProperty("gender", 0)
            addProperty("dob", "")
            addProperty("occupation_id", form.getValue("occupation_id").toInt())
            addProperty("package_id", 0)
            addProperty("current_cycle", "")
            addProperty("is_fb", 0)
            addProperty("verified", true)
        }
        users.add(user)
        return Reply(1, "Registered, you can log in now", mapOf("email" to form.getValue("email"), "plan_level" to 0))
    }

    private fun login(form: Map<String, String>): Reply {
        val user = user(form.getValue("email"))?.takeIf { it["password"].asString == form.getValue("password") }
            ?: return Reply(0, "Wrong email or password", null)
        if (!user["verified"].asBoolean) return Reply(-1, "Activate your account", null)
        if (sessions.containsValue(user["id"].asInt)) {
            val pending = UUID.randomUUID().toString()
            pendingLogins[pending] = user["id"].asInt
            return Reply(-2, "You are logged in on another device", mapOf("email" to user["email"].asString, "token" to pending))
        }
        return newSession(user)
    }

    private fun facebookLogin(form: Map<String, String>): Reply {
        val email = form.getValue("email")
        if (user(email) == null) {
            register(mapOf("name" to form.getValue("name"), "email" to email, "password" to UUID.randomUUID().toString(), "occupation_id" to "0"))
        }
        val user = user(email)!!
        user.addProperty("gender", form.getValue("gender").toInt())
        user.addProperty("is_fb", 1)
        return newSession(user)
    }

    private fun logoutOthers(token: String): Reply {
        val userId = pendingLogins.remove(token) ?: return notAuthenticated()
        sessions.values.removeAll { it == userId }
        return Reply(1, "Other sessions ended", mapOf("email" to users.first { it["id"].asInt == userId }["email"].asString))
    }

    private fun profile(user: JsonObject) = JsonObject().apply {
        for (key in listOf("name", "email", "photo", "gender", "dob", "package_id", "is_fb")) add(key, user[key])
    }

    private fun updateProfile(user: JsonObject, form: Map<String, String>): Reply {
        user.addProperty("name", form.getValue("name"))
        user.addProperty("gender", form.getValue("gender").toInt())
        user.addProperty("dob", form.getValue("dob"))
        user.addProperty("occupation_id", form.getValue("occupation_id").toInt())
        return Reply(1, "Profile updated", null)
    }

    private fun updatePassword(user: JsonObject, form: Map<String, String>): Reply {
        if (user["password"].asString != form.getValue("old_password")) return Reply(0, "The old password is wrong", null)
        user.addProperty("password", form.getValue("new_password"))
        return Reply(1, "Password updated", null)
    }

    private fun lectureFields(lecture: JsonObject) = JsonObject().apply {
        lecture.entrySet().filter { it.key !in listOf("slides", "notes", "questions") }.forEach { add(it.key, it.value) }
    }

    private fun lectureDetails(user: JsonObject, lecture: JsonObject): Reply {
        val answered = quizSessions[user["id"].asInt to lecture["id"].asInt] ?: emptyMap<Int, Int>()
        val questions = lecture.getAsJsonArray("questions")
        val session = mapOf(
            "current_question" to if (answered.size < questions.size()) answered.size else -1,
            "answered" to answered.map { mapOf("question_id" to it.key, "status" to if (it.value == 1) "right" else "wrong") })
        return Reply(1, null, mapOf<String, Any>("lecture" to lectureFields(lecture), "slides" to lecture["slides"],
            "notes" to lecture["notes"], "questions" to questions, "quiz_session" to session))
    }

    private fun quizAnswer(user: JsonObject, form: Map<String, String>): Reply {
        val lecture = lecture(form.getValue("lecture_id").toInt())
        val questionId = form.getValue("question_id").toInt()
        val questions = lecture.getAsJsonArray("questions").map { it.asJsonObject["id"].asInt }
        if (questionId !in questions) return Reply(0, "Question not found", null)
        val answered = quizSessions.getOrPut(user["id"].asInt to lecture["id"].asInt) { LinkedHashMap() }
        answered[questionId] = form.getValue("correct").toInt()
        val percentage = answered.values.sum() * 100 / questions.size
        return Reply(1, null, mapOf("last" to (answered.size == questions.size),
            "passed" to (percentage >= lecture["pass_percentage"].asInt), "percentage" to percentage))
    }

    private fun updatePlan(user: JsonObject, stripeId: String): Reply {
        for (pack in packages) for (cycle in listOf("1m", "3m", "1y")) {
            if (pack["stripe_plan_id_$cycle"].asString == stripeId) {
                user.addProperty("package_id", pack["id"].asInt)
                user.addProperty("current_cycle", cycle)
                return Reply(1, "Your plan was updated", mapOf("plan_level" to pack["id"].asInt))
            }
        }
        return Reply(0, "Unknown plan", null)
    }
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: System.getProperty("medlearn.stub.port", "8080").toInt()
    val server = StandInServer(File(System.getProperty("medlearn.stubs", "stubs"), "server/seed.json"), port).start()
    println("Stand-in server listening at ${server.url}")
}
