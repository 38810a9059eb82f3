/*
 * Stand-in for the clinic's server, which cannot be had here: a small HTTP server on the loopback
 * address that answers the sixteen /clinicWeb/... calls of the app's NetworkClient. It keeps the
 * clinics, doctors, awards, patients, visits, proposed dates and suggestions in memory, starting
 * from clinic-data.json beside it, and answers in the forms NetworkClient parses: JSON named after
 * the app's beans, plain true/false, or a number.
 */
package clinicweb;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ClinicServer {

    static final String DATA_FILE = "stubs/clinic-server/clinic-data.json";

    /** The app's insurer labels, as NetworkClient.getDoctorList reads them, and the server's types. */
    private static final Map<String, String> INSURERS = Map.of("NFZ", "NFZ", "Prywatnie", "PRIVATE", "Inne", "OTHER");

    private final Gson gson = new Gson();
    private final HttpServer server;
    private Data data;
    private volatile CountDownLatch held = new CountDownLatch(0);
    private volatile boolean failing;

    static class Clinic { long idClinic; String name; }

    static class Doctor { long idDoctor; String name; String surname; boolean isAllowPrivate; boolean isAllowNFZ; List<Long> clinicIds; }

    static class Award { long idLoyaltyProgramAward; String name; long pointsCost; }

    static class Patient { long idPatient; String email; String password; String name; String surname; String pesel; String phone; String gcmId; long points; }

    static class Visit {
        long idVisit; long idPatient; Long idDoctor; Long idClinic; String visitStatusEnum; String plannedDateFormated;
        String dayTimeTypeEnum; String insurerTypeEnum; String insurerName; String rejectReason; String additionalInformation;
        String changeVisitTimeReason;
    }

    static class Proposal { long idProposeDate; long idVisit; Long idDoctor; String proposeDateDecorated; String dayTimeTypeEnum; String additionalInformation; }

    static class Suggestion { long idPatient; String suggestion; String rating; }

    static class Data {
        List<Clinic> clinics; List<Doctor> doctors; List<Award> awards; List<Patient> patients; List<Visit> visits;
        List<Proposal> proposals; List<Suggestion> suggestions = new ArrayList<>();
    }

    /** Starts on a free port of the loopback address with the data file's state. */
    public ClinicServer() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to hand the app: NetworkClient adds "/clinicWeb/..." to it. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** Drops every change and goes back to the data file's state, answering at once and well. */
    public synchronized void reset() throws IOException {
        data = gson.fromJson(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8), Data.class);
        release();
        failing = false;
    }

    /** Calls that come in from now on wait for release (ten seconds at most), as on a slow network. */
    public void hold() {
        held = new CountDownLatch(1);
    }

    public void release() {
        held.countDown();
    }

    /** While set, every call answers with an error page, as a server that has broken down. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** The suggestions patients have sent, each as "idPatient rating: text", for the clinic to read. */
    public synchronized List<String> suggestions() {
        List<String> read = new ArrayList<>();
        data.suggestions.forEach(x -> read.add(x.idPatient + " " + x.rating + ": " + x.suggestion));
        return read;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The app asks for //clinicWeb/<name>: the call is named by the path's last part.
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String answer;
        int status = 200;
        try {
            held.await(10, TimeUnit.SECONDS);
            if (failing) {
                status = 500;
                answer = "<html><body>Internal Server Error</body></html>";
            } else {
                answer = answer(path.substring(path.lastIndexOf('/') + 1), params);
            }
        } catch (InterruptedException | RuntimeException e) {
            answer = null;
            status = 400;
        }
        if (answer == null) {
            answer = "";
            status = status == 200 ? 404 : status;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(name, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** @return the reply to the named call, or null when it names nothing the server has */
    private synchronized String answer(String call, Map<String, String> p) {
        switch (call) {
            case "checkAvalibityEmail":
                return String.valueOf(patientByEmail(p.get("email")) == null);
            case "remoteRegister": {
                if (patientByEmail(p.get("email")) != null) {
                    return "-1";
                }
                Patient patient = new Patient();
                patient.idPatient = data.patients.stream().mapToLong(x -> x.idPatient).max().orElse(0) + 1;
                patient.email = p.get("email");
                patient.password = p.get("password");
                patient.name = p.get("name");
                patient.surname = p.get("surname");
                patient.pesel = p.get("pesel");
                patient.phone = p.get("phone");
                patient.gcmId = p.get("gcmId");
                data.patients.add(patient);
                return String.valueOf(patient.idPatient);
            }
            case "remoteLogin": {
                Patient patient = patientByEmail(p.get("email"));
                if (patient == null || !patient.password.equals(p.get("password"))) {
                    return "-1";
                }
                patient.gcmId = p.get("gcmId");
                return String.valueOf(patient.idPatient);
            }
            case "getDoctorListJson": {
                boolean isAllowPrivate = Boolean.parseBoolean(p.get("isAllowPrivate"));
                boolean isAllowNFZ = Boolean.parseBoolean(p.get("isAllowNFZ"));
                JsonArray doctors = new JsonArray();
                for (Doctor doctor : data.doctors) {
                    if ((isAllowPrivate && doctor.isAllowPrivate) || (isAllowNFZ && doctor.isAllowNFZ)) {
                        JsonObject json = gson.toJsonTree(doctor).getAsJsonObject();
                        json.remove("clinicIds");
                        JsonArray clinicList = new JsonArray();
                        doctor.clinicIds.forEach(id -> clinicList.add(gson.toJsonTree(clinic(id))));
                        json.add("clinicList", clinicList);
                        doctors.add(json);
                    }
                }
                return doctors.toString();
            }
            case "getClinicListJson":
                return gson.toJson(data.clinics);
            case "getUserVisitJson": {
                long idPatient = Long.parseLong(p.get("idPatient"));
                JsonArray visits = new JsonArray();
                data.visits.stream().filter(v -> v.idPatient == idPatient).forEach(v -> visits.add(visitJson(v)));
                return visits.toString();
            }
            case "getUserVisitInfoJson": {
                Visit visit = visit(p.get("idVisit"));
                return visit == null ? null : visitJson(visit).toString();
            }
            case "visistAdd": {
                Patient patient = patient(Long.parseLong(p.get("idPatient")));
                if (patient == null) {
                    return "false";
                }
                Visit visit = new Visit();
                visit.idVisit = data.visits.stream().mapToLong(v -> v.idVisit).max().orElse(0) + 1;
                visit.idPatient = patient.idPatient;
                visit.idDoctor = idOrNone(p.get("idDoctor"));
                visit.idClinic = idOrNone(p.get("idClinic"));
                visit.plannedDateFormated = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(p.get("plannedDateLong"))));
                visit.dayTimeTypeEnum = p.get("datetimeEnum");
                visit.insurerTypeEnum = INSURERS.get(p.get("insurerTypeEnum"));
                visit.insurerName = p.get("insurerName");
                visit.visitStatusEnum = "UNCORFIRM";
                data.visits.add(visit);
                return "true";
            }
            case "userCancelVisit":
                return setStatus(visit(p.get("idVisit")), "USER_REPORT_REJECTED");
            case "anotherDateUser":
                return setStatus(visit(p.get("idVisit")), "USER_DEMAND_ANOTHER_DATE");
            case "getProposeDateJson": {
                long idVisit = Long.parseLong(p.get("idVisit"));
                JsonArray proposals = new JsonArray();
                for (Proposal proposal : data.proposals) {
                    if (proposal.idVisit == idVisit) {
                        JsonObject json = gson.toJsonTree(proposal).getAsJsonObject();
                        Doctor doctor = proposal.idDoctor == null ? null : doctor(proposal.idDoctor);
                        if (doctor != null) {
                            json.addProperty("doctorName", doctor.name + " " + doctor.surname);
                        }
                        proposals.add(json);
                    }
                }
                return proposals.toString();
            }
            case "selectProposeDate": {
                long idProposeDate = Long.parseLong(p.get("idProposeDate"));
                Proposal proposal = data.proposals.stream().filter(x -> x.idProposeDate == idProposeDate).findFirst().orElse(null);
                Visit visit = proposal == null ? null : visit(String.valueOf(proposal.idVisit));
                if (visit == null) {
                    return "false";
                }
                visit.plannedDateFormated = proposal.proposeDateDecorated;
                visit.dayTimeTypeEnum = proposal.dayTimeTypeEnum;
                if (proposal.idDoctor != null) {
                    visit.idDoctor = proposal.idDoctor;
                }
                return setStatus(visit, "FUTURE");
            }
            case "getLoyaltyProgramPoints": {
                Patient patient = patient(Long.parseLong(p.get("idPatient")));
                return patient == null ? null : String.valueOf(patient.points);
            }
            case "getLoyaltyProgramAwardListJson":
                return gson.toJson(data.awards);
            case "exchangeAward": {
                Patient patient = patient(Long.parseLong(p.get("idPatient")));
                long idAward = Long.parseLong(p.get("idAward"));
                Award award = data.awards.stream().filter(a -> a.idLoyaltyProgramAward == idAward).findFirst().orElse(null);
                long counter = p.get("awardCounter") == null ? 1 : Long.parseLong(p.get("awardCounter"));
                if (patient == null || award == null || patient.points < award.pointsCost * counter) {
                    return "false";
                }
                patient.points -= award.pointsCost * counter;
                return "true";
            }
            case "sendSuggestion": {
                Patient patient = patient(Long.parseLong(p.get("idPatient")));
                if (patient == null) {
                    return "false";
                }
                Suggestion suggestion = new Suggestion();
                suggestion.idPatient = patient.idPatient;
                suggestion.suggestion = p.get("suggestion");
                suggestion.rating = p.get("rating");
                data.suggestions.add(suggestion);
                return "true";
            }
            default:
                return null;
        }
    }

    private JsonObject visitJson(Visit visit) {
        JsonObject json = gson.toJsonTree(visit).getAsJsonObject();
        Doctor doctor = visit.idDoctor == null ? null : doctor(visit.idDoctor);
        if (doctor != null) {
            json.addProperty("doctorName", doctor.name);
            json.addProperty("doctorSurname", doctor.surname);
        }
        Clinic clinic = visit.idClinic == null ? null : clinic(visit.idClinic);
        if (clinic != null) {
            json.addProperty("clinicName", clinic.name);
        }
        return json;
    }

    private static String setStatus(Visit visit, String status) {
        if (visit == null) {
            return "false";
        }
        visit.visitStatusEnum = status;
        return "true";
    }

    /** The app sends 0 for the doctor or clinic that a visit has none of. */
    private static Long idOrNone(String id) {
        return id == null || Long.parseLong(id) <= 0 ? null : Long.valueOf(id);
    }

    private Patient patientByEmail(String email) {
        return data.patients.stream().filter(x -> x.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private Patient patient(long idPatient) {
        return data.patients.stream().filter(x -> x.idPatient == idPatient).findFirst().orElse(null);
    }

    private Visit visit(String idVisit) {
        long id = Long.parseLong(idVisit);
        return data.visits.stream().filter(v -> v.idVisit == id).findFirst().orElse(null);
    }

    private Doctor doctor(long idDoctor) {
        return data.doctors.stream().filter(d -> d.idDoctor == idDoctor).findFirst().orElse(null);
    }

    private Clinic clinic(long idClinic) {
        return data.clinics.stream().filter(c -> c.idClinic == idClinic).findFirst().orElse(null);
    }
}
