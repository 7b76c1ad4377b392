// The native physics of the game (library "box2d"), on Box2D 2.4: the JNI side of the classes in
// aurora.physics.box2d. One world for the process. World units are the game's own, y grows
// downward; Box2D runs in meters of SCALE units.
//
// The player is a box that runs right at the run speed and jumps on a held touch; platforms are
// one-sided edges along their top surface, so the player lands on them from above and passes
// through from below. Spikes, icicles and collectables are tested against the player's box at each
// Box2D step. Every JNIStep fills the events buffer (see b2Events).
#include <jni.h>

#include <box2d/box2d.h>

#include <algorithm>
#include <cstdlib>
#include <map>
#include <mutex>
#include <string>

namespace {

const float SCALE = 30.0f;       // world units per meter
const float STEP = 1.0f / 60.0f; // seconds per Box2D step

enum Kind { PLAYER, STATIC, OBSTACLE, COLLECTABLE };

// Slots of the events buffer.
enum Slot { JUMPED, CRACKED, DROPPED, COLLECTED, HURT_FLAG, HIT, STATE, SPEED, SLOTS };

// Player states, as the ordinals of aurora.physics.PlayerState.
const short FREEROAM = 0, FREEFALL = 1, HITZ = 4;

struct Object {
	Kind kind;
	jobject bufferRef;   // the Java FloatBuffer, held so that its memory stays
	float *positions;    // [0] x, [1] y, then per kind
	float width, height; // player: box; static: length and thickness
	float radius;        // obstacle and collectable half extent
	float dropSpeed;     // icicle: fall speed in units per second, 0 for a fixed spike
	b2Body *body;
	bool inWorld;
	bool touching;       // obstacle: overlapping the player; collectable: touched, not yet taken
	int crackTime;       // icicle: ms since it cracked, -1 before
	float fallSpeed;
};

std::mutex lock;
b2World *world = NULL;
std::map<jlong, Object *> objects;
jlong nextHandle = 1;
Object *player = NULL;

jobject eventsRef = NULL;
jshort *events = NULL;

// Tuning, from magicnumbers.xml.
float xSpeedVector = 1.0f, maxSpeed = 1.6f, speedStep = 0.05f, runScale = 300.0f;
float gravity = 2000.0f, jumpSpeed = 950.0f, bounceSpeed = 600.0f, hurtTime = 1000.0f;
float crackRange = 200.0f, dropDelay = 400.0f;

float speed = 1.0f;
jlong lastTime = 0;
float accumulator = 0;
float hurtLeft = 0;    // ms of the hurt reaction still to run
bool jumpArmed = true; // a touch has been let go since the last jump
bool grounded = false;

Object *newObject(JNIEnv *env, Kind kind, jobject buffer) {
	Object *o = new Object();
	o->kind = kind;
	o->bufferRef = env->NewGlobalRef(buffer);
	o->positions = static_cast<float *>(env->GetDirectBufferAddress(buffer));
	o->width = o->height = o->radius = o->dropSpeed = o->fallSpeed = 0;
	o->body = NULL;
	o->inWorld = false;
	o->touching = false;
	o->crackTime = -1;
	return o;
}

jlong store(Object *o) {
	jlong handle = nextHandle++;
	objects[handle] = o;
	return handle;
}

Object *find(jlong handle) {
	std::map<jlong, Object *>::iterator it = objects.find(handle);
	return it == objects.end() ? NULL : it->second;
}

void destroy(JNIEnv *env, jlong handle) {
	Object *o = find(handle);
	if (o == NULL) return;
	if (o->body != NULL && world != NULL) world->DestroyBody(o->body);
	if (o == player) player = NULL;
	env->DeleteGlobalRef(o->bufferRef);
	objects.erase(handle);
	delete o;
}

void setEvent(int slot, int value) {
	if (events != NULL) events[slot] = static_cast<jshort>(value);
}

void hurt() {
	if (hurtLeft <= 0) hurtLeft = hurtTime;
}

float readKey(JNIEnv *env, jobject map, jmethodID get, const char *key, float value) {
	jstring name = env->NewStringUTF(key);
	jstring text = static_cast<jstring>(env->CallObjectMethod(map, get, name));
	env->DeleteLocalRef(name);
	if (text == NULL) return value;
	const char *chars = env->GetStringUTFChars(text, NULL);
	value = static_cast<float>(std::atof(chars));
	env->ReleaseStringUTFChars(text, chars);
	env->DeleteLocalRef(text);
	return value;
}

void addToWorld(Object *o) {
	b2BodyDef def;
	float *p = o->positions;
	if (o->kind == PLAYER) {
		def.type = b2_dynamicBody;
		def.fixedRotation = true;
		def.position.Set((p[0] + o->width / 2) / SCALE, (p[1] + o->height / 2) / SCALE);
		o->body = world->CreateBody(&def);
		b2PolygonShape box;
		box.SetAsBox(o->width / 2 / SCALE, o->height / 2 / SCALE);
		b2FixtureDef fixture;
		fixture.shape = &box;
		fixture.density = 1.0f;
		fixture.friction = 0.0f;
		o->body->CreateFixture(&fixture);
	} else if (o->kind == STATIC) {
		def.type = b2_staticBody;
		def.position.Set(p[0] / SCALE, p[1] / SCALE);
		o->body = world->CreateBody(&def);
		// The top surface, left to right, so that it collides from above; the ghost vertices
		// continue the line so that neighbouring platforms join without a seam.
		float length = o->width / SCALE;
		b2EdgeShape edge;
		edge.SetOneSided(b2Vec2(-1, 0), b2Vec2(0, 0), b2Vec2(length, 0), b2Vec2(length + 1, 0));
		b2FixtureDef fixture;
		fixture.shape = &edge;
		fixture.friction = 0.0f;
		o->body->CreateFixture(&fixture);
	}
	o->inWorld = true;
}

bool overlapsPlayer(float x, float y, float halfExtent) {
	float *p = player->positions;
	return x + halfExtent > p[0] && x - halfExtent < p[0] + player->width
		&& y + halfExtent > p[1] && y - halfExtent < p[1] + player->height;
}

bool isGrounded() {
	for (b2ContactEdge *edge = player->body->GetContactList(); edge != NULL; edge = edge->next) {
		b2Contact *contact = edge->contact;
		if (!contact->IsTouching()) continue;
		b2WorldManifold manifold;
		contact->GetWorldManifold(&manifold);
		// The normal points from fixture A to fixture B; up is negative y.
		float up = contact->GetFixtureA()->GetBody() == player->body ? manifold.normal.y : -manifold.normal.y;
		if (up > 0.5f) return true;
	}
	return false;
}

// Spikes, icicles and collectables against the player, once a Box2D step. A touched collectable
// waits until collect() takes it, so that each one raises its own event.
void testObjects(float ms) {
	float *p = player->positions;
	for (std::map<jlong, Object *>::iterator it = objects.begin(); it != objects.end(); ++it) {
		Object *o = it->second;
		if (!o->inWorld) continue;
		float *q = o->positions;
		if (o->kind == COLLECTABLE) {
			if (q[3] == 0 && overlapsPlayer(q[0], q[1], o->radius)) o->touching = true;
		} else if (o->kind == OBSTACLE) {
			if (o->dropSpeed > 0) {
				if (o->crackTime < 0) {
					if (q[0] - p[0] < crackRange && q[0] > p[0] - crackRange) {
						o->crackTime = 0;
						setEvent(CRACKED, 1);
					}
				} else if (o->crackTime < dropDelay) {
					o->crackTime += static_cast<int>(ms);
					if (o->crackTime >= dropDelay) {
						o->fallSpeed = o->dropSpeed;
						setEvent(DROPPED, 1);
					}
				} else if (q[1] < 1700) {
					q[1] += o->fallSpeed * ms / 1000;
					o->fallSpeed += gravity * ms / 1000;
				}
			}
			bool touching = overlapsPlayer(q[0], q[1], o->radius);
			if (touching && !o->touching && hurtLeft <= 0) {
				setEvent(HIT, 1);
				hurt();
			}
			o->touching = touching;
		}
	}
	if (hurtLeft > 0) hurtLeft -= ms;
}

// Takes one touched collectable: its active flag is set and the event raised.
void collect() {
	for (std::map<jlong, Object *>::iterator it = objects.begin(); it != objects.end(); ++it) {
		Object *o = it->second;
		if (o->kind == COLLECTABLE && o->touching && o->positions[3] == 0) {
			o->positions[3] = 1;
			setEvent(COLLECTED, 1);
			return;
		}
	}
}

void physicsStep() {
	b2Body *body = player->body;
	b2Vec2 velocity = body->GetLinearVelocity();
	velocity.x = speed * runScale / SCALE;
	bool touch = player->positions[4] != 0;
	if (!touch) {
		jumpArmed = true;
	} else if (jumpArmed && grounded) {
		jumpArmed = false;
		velocity.y = -jumpSpeed / SCALE;
		setEvent(JUMPED, 1);
	}
	body->SetLinearVelocity(velocity);
	world->Step(STEP, 8, 3);
	grounded = isGrounded();
	b2Vec2 center = body->GetPosition();
	player->positions[0] = center.x * SCALE - player->width / 2;
	player->positions[1] = center.y * SCALE - player->height / 2;
	testObjects(STEP * 1000);
}

} // namespace

extern "C" {

JNIEXPORT void JNICALL Java_aurora_physics_box2d_b2Options_JNIInitialize(JNIEnv *env, jclass, jobject map) {
	std::lock_guard<std::mutex> guard(lock);
	jmethodID get = env->GetMethodID(env->GetObjectClass(map), "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
	xSpeedVector = readKey(env, map, get, "xSpeedVector", xSpeedVector);
	maxSpeed = readKey(env, map, get, "maxSpeed", maxSpeed);
	speedStep = readKey(env, map, get, "speedStep", speedStep);
	runScale = readKey(env, map, get, "runScale", runScale);
	gravity = readKey(env, map, get, "gravity", gravity);
	jumpSpeed = readKey(env, map, get, "jumpSpeed", jumpSpeed);
	bounceSpeed = readKey(env, map, get, "bounceSpeed", bounceSpeed);
	hurtTime = readKey(env, map, get, "hurtTime", hurtTime);
	crackRange = readKey(env, map, get, "crackRange", crackRange);
	dropDelay = readKey(env, map, get, "dropDelay", dropDelay);
	speed = xSpeedVector;
}

JNIEXPORT void JNICALL Java_aurora_physics_box2d_b2Options_JNIAppendXSpeedVector(JNIEnv *, jclass) {
	std::lock_guard<std::mutex> guard(lock);
	speed = std::min(speed + speedStep, maxSpeed);
}

JNIEXPORT void JNICALL Java_aurora_physics_box2d_b2World_JNICreateWorld(JNIEnv *env, jclass) {
	std::lock_guard<std::mutex> guard(lock);
	while (!objects.empty()) destroy(env, objects.begin()->first);
	delete world;
	world = new b2World(b2Vec2(0, gravity / SCALE));
	lastTime = 0;
	accumulator = 0;
	hurtLeft = 0;
	jumpArmed = true;
	grounded = false;
}

JNIEXPORT void JNICALL Java_aurora_physics_box2d_b2World_JNIAddObject(JNIEnv *, jclass, jlong handle) {
	std::lock_guard<std::mutex> guard(lock);
	Object *o = find(handle);
	if (o != NULL && world != NULL && !o->inWorld) addToWorld(o);
}

JNIEXPORT void JNICALL Java_aurora_physics_box2d_b2World_JNIDeleteObject(JNIEnv *env, jclass, jlong handle) {
	std::lock_guard<std::mutex> guard(lock);
	destroy(env, handle);
}

JNIEXPORT void JNICALL Java_aurora_physics_box2d_b2World_JNIStep(JNIEnv *, jclass, jlong now) {
	std::lock_guard<std::mutex> guard(lock);
	setEvent(JUMPED, 0);
	setEvent(CRACKED, 0);
	setEvent(DROPPED, 0);
	setEvent(COLLECTED, 0);
	setEvent(HIT, 0);
	float ms = lastTime == 0 ? 0 : static_cast<float>(std::min<jlong>(std::max<jlong>(now - lastTime, 0), 100));
	lastTime = now;
	if (world == NULL || player == NULL || !player->inWorld) return;
	for (accumulator += ms / 1000; accumulator >= STEP; accumulator -= STEP) physicsStep();
	collect();
	setEvent(HURT_FLAG, hurtLeft > 0);
	setEvent(STATE, hurtLeft > 0 ? HITZ : grounded ? FREEROAM : FREEFALL);
	setEvent(SPEED, static_cast<int>(speed * 10000));
}

JNIEXPORT void JNICALL Java_aurora_physics_box2d_b2Events_JNIEvents(JNIEnv *env, jclass, jobject buffer) {
	std::lock_guard<std::mutex> guard(lock);
	if (eventsRef != NULL) env->DeleteGlobalRef(eventsRef);
	eventsRef = env->NewGlobalRef(buffer);
	events = static_cast<jshort *>(env->GetDirectBufferAddress(buffer));
	for (int i = 0; i < SLOTS; i++) events[i] = 0;
}

JNIEXPORT jlong JNICALL Java_aurora_physics_box2d_b2Player_JNIPlayer(JNIEnv *env, jclass, jobject buffer, jfloat width, jfloat height) {
	std::lock_guard<std::mutex> guard(lock);
	Object *o = newObject(env, PLAYER, buffer);
	o->width = width;
	o->height = height;
	player = o;
	return store(o);
}

JNIEXPORT void JNICALL Java_aurora_physics_box2d_b2Player_JNIYikes(JNIEnv *, jclass, jlong) {
	std::lock_guard<std::mutex> guard(lock);
	hurt();
}

JNIEXPORT void JNICALL Java_aurora_physics_box2d_b2Player_JNIBounce(JNIEnv *, jclass, jlong) {
	std::lock_guard<std::mutex> guard(lock);
	if (player == NULL || player->body == NULL) return;
	b2Vec2 velocity = player->body->GetLinearVelocity();
	velocity.y = -bounceSpeed / SCALE;
	player->body->SetLinearVelocity(velocity);
}

JNIEXPORT jlong JNICALL Java_aurora_physics_box2d_b2StaticBody_JNIStaticBody(JNIEnv *env, jclass, jobject buffer,
		jfloat, jfloat, jfloat, jfloat halfWidth, jfloat halfHeight, jfloat, jfloat, jfloat, jchar) {
	std::lock_guard<std::mutex> guard(lock);
	Object *o = newObject(env, STATIC, buffer);
	o->width = halfWidth;
	o->height = halfHeight;
	return store(o);
}

JNIEXPORT jlong JNICALL Java_aurora_physics_box2d_b2Obstacle_JNIObstacle(JNIEnv *env, jclass, jobject buffer, jfloat radius, jfloat halfHeight) {
	std::lock_guard<std::mutex> guard(lock);
	Object *o = newObject(env, OBSTACLE, buffer);
	o->radius = radius;
	o->dropSpeed = halfHeight;
	return store(o);
}

JNIEXPORT jlong JNICALL Java_aurora_physics_box2d_b2Collectable_JNICollectable(JNIEnv *env, jclass, jobject buffer, jfloat size) {
	std::lock_guard<std::mutex> guard(lock);
	Object *o = newObject(env, COLLECTABLE, buffer);
	o->radius = size;
	o->positions[3] = 0;
	return store(o);
}

} // extern "C"
