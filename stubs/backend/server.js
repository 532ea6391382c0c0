// Stand-in for the app's server, for local runs and tests: own code written from the app's callers
// (Retrofit interfaces, data sources, models), keeping everything in memory. Node.js 20, built-in
// modules only. Start: PORT=8089 node stubs/backend/server.js, then run the app with
// -Dappliloup.server=http://127.0.0.1:8089. Reference lists come from data.json beside this file.
'use strict';
const http = require('http');
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');

const ref = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const CIVILITY = { 1: 'M', 2: 'Mme', 3: 'Autre' };
const ACCESS = { 1: 'Chasseur', 2: 'Berger', 3: 'Eleveur' };
const EXT = { 'image/jpeg': 'jpg', 'image/png': 'png', 'image/gif': 'gif', 'image/webp': 'webp',
  'video/mp4': 'mp4', 'video/3gpp': '3gp', 'video/quicktime': 'mov', 'application/pdf': 'pdf' };

let users = [];
let reports = [];
const folders = [];
const sessions = new Map(); // sid -> user id
const files = new Map(); // served path -> { mime, data }
const counters = {};
const next = (kind) => (counters[kind] = (counters[kind] || 0) + 1);

class HttpError extends Error {
  constructor(status, message) { super(message); this.status = status; }
}
const fail = (status, message) => { throw new HttpError(status, message); };

// ---- helpers ---------------------------------------------------------------------------------

const str = (v) => (v === undefined || v === null ? '' : String(v));
const num = (v) => { const n = parseFloat(v); return Number.isFinite(n) ? n : 0; };
const pad = (n, w = 2) => String(n).padStart(w, '0');

// A date as the app reads it: { date: "yyyy-MM-dd HH:mm:ss.000000", timezone_type, timezone }.
function dateJson(d) {
  if (!d) return null;
  const date = `${d.getUTCFullYear()}-${pad(d.getUTCMonth() + 1)}-${pad(d.getUTCDate())} `
    + `${pad(d.getUTCHours())}:${pad(d.getUTCMinutes())}:${pad(d.getUTCSeconds())}.000000`;
  return { date, timezone_type: 3, timezone: 'UTC' };
}

// The app sends report dates as "dd-MM-yyyy" (or ""); the map filter as "MM/dd/yyyy".
function parseDate(s, order) {
  const m = /^(\d{1,4})[-/](\d{1,2})[-/](\d{1,4})$/.exec(str(s).trim());
  if (!m) return null;
  const [a, b, c] = m.slice(1).map(Number);
  const [y, mo, d] = m[1].length === 4 ? [a, b, c] : order === 'mdy' ? [c, a, b] : [c, b, a];
  return new Date(Date.UTC(y, mo - 1, d));
}

// Stores a file sent as "data:<mime>;base64,<data>" (or bare base64) and returns its served path.
function storeFile(uri, prefix) {
  const m = /^data:([^;,]*)(;[^,]*)?,(.*)$/s.exec(str(uri));
  const data = m && !/base64/.test(m[2] || '') ? Buffer.from(decodeURIComponent(m[3]))
    : Buffer.from(m ? m[3] : str(uri), 'base64');
  if (!data.length) fail(400, 'empty file');
  const mime = (m && m[1]) || sniff(data);
  const p = `/media/${prefix}${next('file')}.${EXT[mime] || 'bin'}`;
  files.set(p, { mime, data });
  return p;
}

function sniff(b) {
  if (b[0] === 0xff && b[1] === 0xd8) return 'image/jpeg';
  if (b.slice(1, 4).toString() === 'PNG') return 'image/png';
  if (b.slice(0, 4).toString() === '%PDF') return 'application/pdf';
  if (b.slice(4, 8).toString() === 'ftyp') return 'video/mp4';
  return 'application/octet-stream';
}

// Department code of a French postal code: first two digits, Corsica 2A/2B, overseas three digits.
function departmentOf(postalCode) {
  const pc = str(postalCode).trim();
  if (pc.startsWith('97')) return pc.slice(0, 3);
  if (pc.startsWith('20')) return Number(pc) < 20200 ? '2A' : '2B';
  return pc.slice(0, 2);
}

function distanceKm(lat1, lng1, lat2, lng2) {
  const rad = Math.PI / 180;
  const h = Math.sin((lat2 - lat1) * rad / 2) ** 2
    + Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * Math.sin((lng2 - lng1) * rad / 2) ** 2;
  return 12742 * Math.asin(Math.sqrt(h));
}

// ---- users -----------------------------------------------------------------------------------

function address(b, type, id = next('address')) {
  return { id, city: str(b.city), country: str(b.country), postalCode: str(b.postalCode),
    address: str(b.address), type, lat: num(b.lat), lng: num(b.lng) };
}

function emailTaken(email, exceptId) {
  return users.some((u) => u.email.toLowerCase() === str(email).toLowerCase() && u.id !== exceptId);
}

function setProfile(u, b) {
  for (const k of ['email', 'lastName', 'firstName', 'phone', 'mobile', 'pseudo', 'birthday', 'civility', 'language']) {
    if (b[k] !== undefined && b[k] !== null) u[k] = str(b[k]);
  }
  if (b.password) u.password = str(b.password).toLowerCase();
  if (b.isPro !== undefined) u.isPro = !!b.isPro;
  u.adresses[0] = address(b, u.adresses[0] ? u.adresses[0].type : '1', u.adresses[0] && u.adresses[0].id);
}

// BaseLogin: the user as login and the professional registration return it.
function baseLogin(u, sid) {
  return { id: u.id, civility: CIVILITY[u.civility] || u.civility, firstName: u.firstName,
    lastName: u.lastName, pseudo: u.pseudo, email: u.email, isPro: u.isPro, birthday: u.birthday,
    adresses: u.adresses, phonePro: u.phonePro, emailPro: u.emailPro, numPaquage: u.numPaquage,
    access: ACCESS[u.access] || null, sid, imgProfile: u.imgProfile, mobile: u.mobile, phone: u.phone };
}

// User: the author as nested in reports (no password).
function userJson(u) {
  const a = u.adresses[0];
  return { id: u.id, email: u.email, password: '', lastName: u.lastName, firstName: u.firstName,
    phone: u.phone, mobile: u.mobile, pseudo: u.pseudo, address: a.address, city: a.city,
    postalCode: a.postalCode, country: a.country, lat: String(a.lat), lng: String(a.lng),
    isPro: u.isPro, birthday: u.birthday, civility: u.civility, language: u.language };
}

function register({ body }) {
  if (!str(body.email).includes('@') || !body.password) fail(400, 'email and password required');
  if (emailTaken(body.email)) fail(400, 'email already exists');
  const u = { id: next('user'), isPro: false, language: 'FR', adresses: [], phonePro: null, emailPro: null,
    numPaquage: null, access: null, imgProfile: null, pushToken: null, notifications: [],
    alert: { radius: 20, sms: false, push: true, email: true, departments: [] } };
  setProfile(u, body);
  users.push(u);
  return 'created';
}

function login({ query }) {
  const u = users.find((x) => x.email.toLowerCase() === str(query.email).toLowerCase()
    && x.password === str(query.password).toLowerCase());
  if (!u) fail(400, 'wrong email or password');
  if (query.identifier) u.pushToken = query.identifier;
  const sid = crypto.randomBytes(16).toString('hex');
  sessions.set(sid, u.id);
  return { user: baseLogin(u, sid) };
}

function editProfile({ user, body }) {
  if (body.email && emailTaken(body.email, user.id)) fail(400, 'email already exists');
  setProfile(user, body);
  return 'updated';
}

function registerPro({ user, body, sid }) {
  Object.assign(user, { isPro: true, numPaquage: str(body.numPaquage), emailPro: str(body.emailPro),
    phonePro: str(body.phonePro), access: str(body.access) });
  if (body.media) user.proDocument = storeFile(body.media, 'pro-');
  // Address type 3: the personal address is also the professional one; 2: a separate one.
  if (str(body.addressType) === '3') {
    user.adresses = [{ ...user.adresses[0], type: '3' }];
  } else {
    const old = user.adresses[1];
    user.adresses = [{ ...user.adresses[0], type: '1' }, address(body, '2', old && old.id)];
  }
  return baseLogin(user, sid);
}

function profilePicture({ user, body }) {
  if (!body.media) fail(400, 'media required');
  user.imgProfile = storeFile(body.media, 'avatar-');
  return user.imgProfile;
}

function deleteUser({ user, query }) {
  if (Number(query.id) !== user.id) fail(403, 'not your account');
  users = users.filter((u) => u !== user);
  reports.filter((r) => r.userId === user.id).forEach(removeReport);
  for (const [sid, id] of sessions) if (id === user.id) sessions.delete(sid);
  return 'true';
}

// ---- reports ---------------------------------------------------------------------------------

function newReport({ user, body }) {
  const type = ref.types[body.type - 1];
  if (!type) fail(400, 'unknown type');
  const status = type.status[body.status - 1]; // the app sends the status's position + 1 in its type
  const predator = ref.predators[body.predator - 1];
  const animal = body.animal ? ref.animals[body.animal - 1] : null;
  if (!status || !predator || (body.animal && !animal)) fail(400, 'unknown status, predator or animal');
  const polygon = Array.isArray(body.polygon) ? body.polygon.map((p) => ({ lat: num(p.Lat), lng: num(p.Lng) })) : [];
  const officialNum = str(body.officialNum);
  let folder = officialNum && folders.find((f) => f.officialNum === officialNum);
  if (!folder) {
    const id = next('folder');
    folder = { id, folderNum: String(id), officialNum };
    folders.push(folder);
  }
  const now = new Date();
  const r = { id: next('report'), userId: user.id, folderId: folder.id, title: str(body.title),
    address: str(body.address), city: str(body.city), postalCode: str(body.postalcode),
    lat: body.lat !== undefined ? num(body.lat) : (polygon[0] || {}).lat || 0,
    lng: body.lng !== undefined ? num(body.lng) : (polygon[0] || {}).lng || 0,
    country: str(body.country), accurate: body.isaccurated !== false, showName: !!body.showname,
    showFirstName: !!body.showfirstname, showPhone: !!body.showphone, isPublic: !!body.ispublic,
    publicFrom: parseDate(body.delaypublic), alertNeighbors: !!body.alertNeighbors,
    comment: str(body.comment), freeComment: str(body.freecomment), create: now, update: now,
    findingDate: parseDate(body.findingdate), attackDate: parseDate(body.attackdate),
    observationDate: parseDate(body.observationdate), type, status, predator, animal,
    otherPredator: body.otherPredator || null, otherAnimal: body.otherAnimal || null,
    nbKilled: Number(body.nbKilled) || 0, nbInjured: Number(body.nbInjured) || 0,
    links: Array.isArray(body.links) ? body.links.map(str) : [], officialNum,
    medias: (Array.isArray(body.files) ? body.files : []).map((f) => {
      const p = storeFile(f, '');
      return { id: next('media'), link: p, media: p };
    }),
    shape: polygon.length >= 3 ? { id: next('shape'), data: [], points: polygon } : null };
  reports.push(r);
  notifyOthers(r);
  return 'created';
}

function reportJson(r) {
  const { type, status } = r;
  return { id: r.id, title: r.title, user: userJson(users.find((u) => u.id === r.userId)),
    address: r.address, city: r.city, postalCode: r.postalCode, lat: r.lat, long: r.lng,
    country: r.country, showName: r.showName, showFirstName: r.showFirstName, showPhone: r.showPhone,
    create: dateJson(r.create), update: dateJson(r.update), findingDate: dateJson(r.findingDate),
    attackDate: dateJson(r.attackDate), observationDate: dateJson(r.observationDate),
    public: r.isPublic, type: { id: type.id, name: type.name, is_shaped: type.is_shaped },
    status, comment: r.comment, freeComment: r.freeComment, otherAnimal: r.otherAnimal,
    nbInjured: r.nbInjured, nbKilled: r.nbKilled, validated: true, otherPredator: r.otherPredator,
    links: r.links, oficialNum: r.officialNum, isWaiting: false, medias: r.medias, shape: r.shape,
    animal: r.animal, predator: r.predator, accurated: r.accurate };
}

function removeReport(r) {
  reports = reports.filter((x) => x !== r);
  r.medias.forEach((m) => files.delete(m.media));
}

// Folders (with their matching reports) and shapes inside the bounds and the optional date range;
// only public reports whose public day (sent as "dd-MM-yyyy") is today or past, by this machine's calendar.
function map({ query }) {
  const [ne, sw] = [[num(query.neLat), num(query.neLng)], [num(query.swLat), num(query.swLng)]];
  const start = parseDate(query.dateStart, 'mdy');
  const end = parseDate(query.dateEnd, 'mdy');
  const inside = (r) => {
    const inLng = sw[1] <= ne[1] ? r.lng >= sw[1] && r.lng <= ne[1] : r.lng >= sw[1] || r.lng <= ne[1];
    const when = r.observationDate || r.findingDate || r.attackDate || r.create;
    return r.lat >= sw[0] && r.lat <= ne[0] && inLng
      && (!start || when >= start) && (!end || when < end.getTime() + 86400000);
  };
  const d = new Date();
  const today = new Date(Date.UTC(d.getFullYear(), d.getMonth(), d.getDate()));
  const found = reports.filter((r) => r.isPublic && !(r.publicFrom > today) && inside(r));
  const out = folders.map((f) => ({ ...f, reports: found.filter((r) => r.folderId === f.id).map(reportJson) }))
    .filter((f) => f.reports.length);
  return { folders: out, shapes: found.filter((r) => r.shape).map(reportJson) };
}

function deleteReport({ user, query }) {
  const r = reports.find((x) => x.id === Number(query.id) && x.userId === user.id);
  if (!r) fail(404, 'no such report of yours');
  removeReport(r);
  return 'true';
}

// ---- alerts ----------------------------------------------------------------------------------

function alertParam({ user }) {
  const a = user.alert;
  return { radius: a.radius, sms: a.sms, push: a.push, email: a.email,
    departmentsCode: ref.departments.filter((d) => a.departments.includes(d.code)) };
}

function setAlertParam({ user, body }) {
  const codes = Array.isArray(body.departmentsCode) ? body.departmentsCode.map(str) : [];
  user.alert = { radius: Number(body.radius) || 0, sms: !!body.sms, push: !!body.push, email: !!body.email,
    departments: codes.filter((c) => ref.departments.some((d) => d.code === c)) };
  return 'created';
}

// A followed department, or (if the author asked to alert neighbours) one of the user's (known)
// addresses within the radius, with push on.
function notifyOthers(r) {
  const department = departmentOf(r.postalCode);
  for (const u of users) {
    const a = u.alert;
    const near = r.alertNeighbors && u.adresses.some((ad) => (ad.lat || ad.lng) && distanceKm(ad.lat, ad.lng, r.lat, r.lng) <= a.radius);
    if (u.id === r.userId || !a.push || !(a.departments.includes(department) || near)) continue;
    const type = r.type.name.charAt(0).toUpperCase() + r.type.name.slice(1);
    u.notifications.unshift({ title: `Nouveau signalement : ${type}`,
      body: `${r.title || 'Sans titre'}, ${[r.postalCode, r.city].filter(Boolean).join(' ')}`,
      date: dateJson(r.create), data: { lat: String(r.lat), lng: String(r.lng), folder: r.folderId } });
  }
}

// ---- routing ---------------------------------------------------------------------------------

const routes = {
  'POST api/user/register': register,
  'GET api/user/login': login,
  'PUT api/user/edit/profile': editProfile,
  'POST api/user/profile/pro': registerPro,
  'POST api/user/profile/picture': profilePicture,
  'GET api/user/delete': deleteUser,
  'GET api/user/alertparam': alertParam,
  'POST api/user/alertparam': setAlertParam,
  'GET api/user/notifications': ({ user }) => user.notifications,
  'POST api/report/new': newReport,
  'GET api/report/map': map,
  'GET api/report/list': ({ user }) => reports.filter((r) => r.userId === user.id).map(reportJson),
  'GET api/report/delete': deleteReport,
  'GET api/report/types': () => ref.types,
  'GET api/report/animals': () => ref.animals,
  'GET api/report/predators': () => ref.predators,
  'GET api/report/departments': () => ref.departments,
};
const PUBLIC = new Set([register, login, map]);

async function handle(req, res) {
  // Hosts joined to paths that start with "/" give "//media/..." (and shape cards "/assets//media/...").
  const url = new URL(req.url.replace(/^\/+/, '/'), 'http://localhost');
  const clean = url.pathname.replace(/\/{2,}/g, '/').replace(/^\/assets\//, '/');
  const file = req.method === 'GET' && files.get(clean);
  if (file) {
    res.writeHead(200, { 'Content-Type': file.mime, 'Content-Length': file.data.length });
    return res.end(file.data);
  }
  const route = routes[`${req.method} ${clean.replace(/^\/|\/$/g, '').toLowerCase()}`];
  if (!route) fail(404, 'not found');
  const sid = (/(?:^|;\s*)PHPSESSID=([^;\s]+)/.exec(req.headers.cookie || '') || [])[1];
  const user = users.find((u) => u.id === sessions.get(sid));
  if (!user && !PUBLIC.has(route)) fail(401, 'not logged in');
  const chunks = [];
  for await (const c of req) chunks.push(c);
  let body = {};
  try {
    if (chunks.length) body = JSON.parse(Buffer.concat(chunks).toString('utf8'));
  } catch (e) {
    fail(400, 'invalid JSON');
  }
  return route({ user, sid, body: body || {}, query: Object.fromEntries(url.searchParams) });
}

function send(res, status, value) {
  const text = JSON.stringify(value);
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text) });
  res.end(text);
}

http.createServer((req, res) => {
  handle(req, res)
    .then((value) => { if (!res.headersSent) send(res, 200, value); })
    .catch((e) => {
      if (!e.status) console.error(e);
      send(res, e.status || 500, e.message);
    });
}).listen(Number(process.env.PORT) || 8089, '127.0.0.1', function () {
  console.log(`server stand-in on http://127.0.0.1:${this.address().port}`);
});
